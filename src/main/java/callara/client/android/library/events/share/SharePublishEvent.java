/*
 * Event object that holds, in a final field set once, the share the user published.
 */
package callara.client.android.library.events.share;

import callara.client.android.library.bean.ShareBean;

/**
 * The user published the share.
 */
public class SharePublishEvent {

    public final ShareBean share;

    public SharePublishEvent(ShareBean share) {
        this.share = share;
    }
}
