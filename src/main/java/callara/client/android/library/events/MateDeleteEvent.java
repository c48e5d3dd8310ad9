package callara.client.android.library.events;

/**
 * A mating post was deleted.
 */
public class MateDeleteEvent {
    public final long mateId;

    public MateDeleteEvent(long mateId) {
        this.mateId = mateId;
    }
}
