package callara.client.android.petstar.ui.event;

/**
 * Moves the main screen to the Show tab.
 */
public class JumpToShowEvent {
}
