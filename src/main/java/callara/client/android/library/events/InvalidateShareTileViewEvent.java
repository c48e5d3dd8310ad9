package callara.client.android.library.events;

/**
 * The share titles shown in lists are to be drawn again.
 */
public class InvalidateShareTileViewEvent {
}
