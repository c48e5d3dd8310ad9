package callara.client.android.library.bean;

import java.io.Serializable;

/**
 * The users recommended to follow.
 */
public class AttentionsBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
