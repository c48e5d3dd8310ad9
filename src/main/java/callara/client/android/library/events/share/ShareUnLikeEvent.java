package callara.client.android.library.events.share;

import callara.client.android.library.bean.ShareBean;

/**
 * The user unliked the share (posted before the server has it).
 */
public class ShareUnLikeEvent {

    public final ShareBean share;

    public ShareUnLikeEvent(ShareBean share) {
        this.share = share;
    }
}
