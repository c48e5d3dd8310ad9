package callara.client.android.library.bean;

/**
 * A help question in a professional's invited or unsolved list.
 */
public class ProssfessionalInvitedItemBean {

    public long id;
    public String title;
    public int reviewCount;
    public long createTime;
    public UserBean user;
}
