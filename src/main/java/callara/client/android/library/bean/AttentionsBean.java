/*
 * Wraps the server's list of recommended users, each an AttentionBean around a UserBean.
 */
package callara.client.android.library.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The users recommended to follow.
 */
public class AttentionsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<AttentionBean> attentions;
}
