package callara.client.android.petstar.ui.shares;

/**
 * A share list that loads its next page when a screen it opened shows a share near its end.
 */
public interface IShareLoadMore {

    void loadMore(int position);
}
