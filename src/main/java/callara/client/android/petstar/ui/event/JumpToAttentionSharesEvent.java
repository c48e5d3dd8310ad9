package callara.client.android.petstar.ui.event;

/**
 * Moves the Show tab to the shares of the users followed.
 */
public class JumpToAttentionSharesEvent {
}
