package callara.client.android.petstar.ui.event;

/**
 * The choice shares are to be loaded again.
 */
public class RefreshChoiceSharesEvent {
}
