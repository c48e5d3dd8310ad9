package callara.client.android.petstar.ui.event;

/**
 * Moves the Show tab to its recommend page.
 */
public class JumpToRecommendSharesEvent {
}
