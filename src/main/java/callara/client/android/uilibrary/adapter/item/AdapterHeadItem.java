package callara.client.android.uilibrary.adapter.item;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

/**
 * The head row of a CommonRcvAdapter. Its view is inflated and bound when it is made, so root and
 * the subclass's views can be used at once; onSetViews runs when the list first shows it.
 */
public abstract class AdapterHeadItem {

    public View root;

    public AdapterHeadItem(Activity activity, RecyclerView recyclerView) {
        root = LayoutInflater.from(activity).inflate(getLayoutResId(), recyclerView, false);
        onBindViews(root);
    }

    /** A head row for a ListView. */
    public AdapterHeadItem(Activity activity, ListView listView) {
        root = LayoutInflater.from(activity).inflate(getLayoutResId(), listView, false);
        onBindViews(root);
    }

    public abstract int getLayoutResId();

    public void onBindViews(View root) {
    }

    public void onSetViews() {
    }

    public void onUpdateViews() {
    }
}
