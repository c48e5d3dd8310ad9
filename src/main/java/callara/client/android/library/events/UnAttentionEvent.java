/*
 * Event object that holds, in a final field, the user who was unfollowed.
 */
package callara.client.android.library.events;

import callara.client.android.library.bean.UserBean;

/**
 * The user unfollowed this user.
 */
public class UnAttentionEvent {

    public final UserBean user;

    public UnAttentionEvent(UserBean user) {
        this.user = user;
    }
}
