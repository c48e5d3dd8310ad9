package callara.client.android.library.bean;

/**
 * A circle recommended to join, with its number of posts; isJoin 1 once the user joined it.
 */
public class MomentsRecommendBean {

    public MomentsBean circle;
    public int postCount;
    public int isJoin;

    public boolean isJoin() {
        return isJoin == 1;
    }

    public void setJoin(boolean join) {
        isJoin = join ? 1 : 0;
    }
}
