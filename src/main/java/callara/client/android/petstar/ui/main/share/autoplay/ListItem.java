package callara.client.android.petstar.ui.main.share.autoplay;

/**
 * A list row that plays while it is the most visible one (AutoPlayCalculator).
 */
public interface ListItem {

    /** How much of the row's content is shown, 0 to 100. */
    int getVisibilityPercents();

    boolean isActive();

    void setActive();

    void deactivate();
}
