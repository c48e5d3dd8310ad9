package callara.client.android.library.bean;

import java.io.Serializable;

/**
 * A user recommended to follow.
 */
public class AttentionBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public UserBean user;
}
