package callara.client.android.library.events;

import callara.client.android.library.bean.MomentsBean;

/**
 * The user joined this circle, which has postCount posts.
 */
public class MomentsJoinEvent {

    public final MomentsBean moments;
    public final int postCount;

    public MomentsJoinEvent(MomentsBean moments, int postCount) {
        this.moments = moments;
        this.postCount = postCount;
    }
}
