package callara.client.android.library.events;

import callara.client.android.library.bean.UserBean;

/**
 * The user ended the special follow of this user (still followed).
 */
public class AttentionUnSpecialEvent {

    public final UserBean user;

    public AttentionUnSpecialEvent(UserBean user) {
        this.user = user;
    }
}
