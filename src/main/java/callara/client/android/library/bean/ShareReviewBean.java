package callara.client.android.library.bean;

import java.io.Serializable;

/**
 * A review of a share: type 1 comments on the share, type 2 replies to atUser. isLocal marks a
 * review added on this device before the server's list has it. Reviews are equal by id.
 */
public class ShareReviewBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public int type;
    public UserBean user;
    public UserBean atUser;
    public String content;
    public long createTime;
    public transient boolean isLocal;

    @Override
    public boolean equals(Object o) {
        return o instanceof ShareReviewBean && ((ShareReviewBean) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
