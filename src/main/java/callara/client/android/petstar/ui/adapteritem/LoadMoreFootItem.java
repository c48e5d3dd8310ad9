package callara.client.android.petstar.ui.adapteritem;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;

/**
 * The foot row a list shows while its next page loads.
 */
public class LoadMoreFootItem extends AdapterFootItem {

    public LoadMoreFootItem(Activity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_load_more_foot;
    }
}
