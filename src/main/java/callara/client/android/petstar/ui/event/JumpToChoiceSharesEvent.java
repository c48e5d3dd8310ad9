package callara.client.android.petstar.ui.event;

/**
 * Moves the Show tab to its choice shares.
 */
public class JumpToChoiceSharesEvent {
}
