/*
 * Inflates its layout against the list without attaching it, then lets the subclass find its
 * views; CommonRcvAdapter later calls onSetViews once and onUpdateViews on each bind.
 * getLayoutResId and onBindViews run inside the constructor, before a subclass's own fields are
 * set.
 */
package callara.client.android.uilibrary.adapter.item;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

/**
 * The foot row of a CommonRcvAdapter, made like AdapterHeadItem.
 */
public abstract class AdapterFootItem {

    public View root;

    public AdapterFootItem(Activity activity, RecyclerView recyclerView) {
        // Passing the parent gives the right layout params; false keeps it unattached, since the
        // list adds the row itself.
        root = LayoutInflater.from(activity).inflate(getLayoutResId(), recyclerView, false);
        onBindViews(root);
    }

    /** A foot row for a ListView. */
    public AdapterFootItem(Activity activity, ListView listView) {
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
