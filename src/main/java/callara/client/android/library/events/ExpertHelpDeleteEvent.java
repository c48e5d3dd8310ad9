package callara.client.android.library.events;

/**
 * A help post was deleted.
 */
public class ExpertHelpDeleteEvent {
    public final long helpId;

    public ExpertHelpDeleteEvent(long helpId) {
        this.helpId = helpId;
    }
}
