package callara.client.android.library.bean;

/**
 * A user near the user, with its pets and how far away it is (metres).
 */
public class NearUserBean extends UserBean {
    private static final long serialVersionUID = 1L;

    public int distance;
}
