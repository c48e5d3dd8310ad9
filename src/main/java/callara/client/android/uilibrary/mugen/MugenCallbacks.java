package callara.client.android.uilibrary.mugen;

/**
 * What a list that loads more on scroll asks its screen.
 */
public interface MugenCallbacks {

    /** The list has scrolled near its end: load the next page. */
    void onLoadMore();

    /** While a page is loading no further one is asked for. */
    boolean isLoading();
}
