package callara.client.android.petstar.ui.webview;

/**
 * Told when a template page has finished loading.
 */
public interface WebDetailLoadingListener {

    void onDataLoadComplete();
}
