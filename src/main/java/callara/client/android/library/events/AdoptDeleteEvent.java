package callara.client.android.library.events;

/**
 * An adoption post was deleted.
 */
public class AdoptDeleteEvent {
    public final long adoptId;

    public AdoptDeleteEvent(long adoptId) {
        this.adoptId = adoptId;
    }
}
