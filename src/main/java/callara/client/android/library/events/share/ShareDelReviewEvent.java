package callara.client.android.library.events.share;

import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.bean.ShareReviewBean;

/**
 * The user deleted the review of the share (posted before the server has it).
 */
public class ShareDelReviewEvent {

    public final ShareBean share;
    public final ShareReviewBean review;

    public ShareDelReviewEvent(ShareBean share, ShareReviewBean review) {
        this.share = share;
        this.review = review;
    }
}
