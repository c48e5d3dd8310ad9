package callara.client.android.petstar.ui.event;

/**
 * Posted on the common bus when an account has logged in (not on a relogin).
 */
public class LoginEvent {
}
