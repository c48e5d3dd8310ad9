package callara.client.android.petstar.ui.event;

/**
 * Posted on the common bus when the skin of the app has changed (login, logout, theme choice).
 */
public class SkinChangeEvent {
}
