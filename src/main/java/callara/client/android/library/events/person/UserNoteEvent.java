package callara.client.android.library.events.person;

import callara.client.android.library.bean.UserBean;

/**
 * The user's note (or name) of this user changed.
 */
public class UserNoteEvent {

    public final UserBean user;

    public UserNoteEvent(UserBean user) {
        this.user = user;
    }
}
