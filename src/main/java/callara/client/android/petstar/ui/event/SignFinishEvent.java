package callara.client.android.petstar.ui.event;

/**
 * The user has signed in (checked in) today.
 */
public class SignFinishEvent {
}
