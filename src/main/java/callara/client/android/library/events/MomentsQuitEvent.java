package callara.client.android.library.events;

/**
 * The user left this circle.
 */
public class MomentsQuitEvent {

    public final long momentsId;

    public MomentsQuitEvent(long momentsId) {
        this.momentsId = momentsId;
    }
}
