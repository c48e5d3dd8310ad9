package callara.client.android.library.events.share;

import callara.client.android.library.bean.ShareBean;

/**
 * The user deleted the share (posted before the server has it).
 */
public class ShareDeleteEvent {

    public final ShareBean share;

    public ShareDeleteEvent(ShareBean share) {
        this.share = share;
    }
}
