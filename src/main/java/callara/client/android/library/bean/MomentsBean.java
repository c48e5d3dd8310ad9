/*
 * Holds one circle as a serializable value: its id, icon, name and content text.
 */
package callara.client.android.library.bean;

import java.io.Serializable;

/**
 * A circle (moments).
 */
public class MomentsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public String icon;
    public String circleName;
    public String content;
}
