package callara.client.android.petstar.ui.event;

/**
 * Moves the Show tab to its circles.
 */
public class JumpToMomentsEvent {
}
