package callara.client.android.library.events;

import callara.client.android.library.bean.UserBean;

/**
 * The user specially followed this user.
 */
public class SpecialAttentionEvent {

    public final UserBean user;

    public SpecialAttentionEvent(UserBean user) {
        this.user = user;
    }
}
