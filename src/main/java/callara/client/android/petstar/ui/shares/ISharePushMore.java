package callara.client.android.petstar.ui.shares;

import java.util.List;

/**
 * A screen that takes the ids of shares its opener loaded after it opened.
 */
public interface ISharePushMore {

    void pushMore(List<Long> shareIds);
}
