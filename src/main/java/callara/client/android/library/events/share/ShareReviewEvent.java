package callara.client.android.library.events.share;

import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.bean.ShareReviewBean;

/**
 * The user reviewed the share; review is built on the device with the server's id.
 */
public class ShareReviewEvent {

    public final ShareBean share;
    public final ShareReviewBean review;

    public ShareReviewEvent(ShareBean share, ShareReviewBean review) {
        this.share = share;
        this.review = review;
    }
}
