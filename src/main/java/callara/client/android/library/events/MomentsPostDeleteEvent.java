package callara.client.android.library.events;

/**
 * This post of this circle was deleted.
 */
public class MomentsPostDeleteEvent {

    public final long momentsId;
    public final long momentsPostId;

    public MomentsPostDeleteEvent(long momentsId, long momentsPostId) {
        this.momentsId = momentsId;
        this.momentsPostId = momentsPostId;
    }
}
