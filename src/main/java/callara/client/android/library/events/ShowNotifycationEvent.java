package callara.client.android.library.events;

/**
 * A notification was shown: what it tells of may have changed.
 */
public class ShowNotifycationEvent {
}
