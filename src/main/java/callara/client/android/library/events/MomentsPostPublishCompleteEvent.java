package callara.client.android.library.events;

/**
 * The user's post in this circle was published.
 */
public class MomentsPostPublishCompleteEvent {

    public final long momentsId;

    public MomentsPostPublishCompleteEvent(long momentsId) {
        this.momentsId = momentsId;
    }
}
