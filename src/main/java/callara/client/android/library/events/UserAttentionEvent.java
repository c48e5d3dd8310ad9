/*
 * Event object that holds, in a final field, the user who was followed.
 */
package callara.client.android.library.events;

import callara.client.android.library.bean.UserBean;

/**
 * The user followed this user.
 */
public class UserAttentionEvent {

    public final UserBean user;

    public UserAttentionEvent(UserBean user) {
        this.user = user;
    }
}
