package callara.client.android.petstar.ui.event;

/**
 * Posted on the common bus after a new login: the screens reload their data for the new account.
 */
public class CheckDataEvent {
}
