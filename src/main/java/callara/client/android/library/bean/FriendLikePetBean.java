package callara.client.android.library.bean;

/**
 * A share that a friend liked, with that friend.
 */
public class FriendLikePetBean {

    public ShareBean share;
    public UserBean user;
}
