package callara.client.android.library.events.share;

import callara.client.android.library.bean.ShareBean;

/**
 * The user liked the share (posted before the server has it).
 */
public class ShareLikeEvent {

    public final ShareBean share;

    public ShareLikeEvent(ShareBean share) {
        this.share = share;
    }
}
