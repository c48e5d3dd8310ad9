package callara.client.android.library.bean;

import java.io.Serializable;

/**
 * A party (topic event) that shares can belong to.
 */
public class PartyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public String title;
    public int isSubscribe;
}
