package callara.client.android.library.bean;

/**
 * A circle the user joined, with its number of posts.
 */
public class MomentsMineBean {

    public MomentsBean circle;
    public int postCount;
}
