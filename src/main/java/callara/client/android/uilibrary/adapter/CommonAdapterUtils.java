/*
 * Finds the AdapterItems behind the rows a RecyclerView currently has as children.
 */
package callara.client.android.uilibrary.adapter;

import android.support.v7.widget.RecyclerView;

import callara.client.android.uilibrary.adapter.item.AdapterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for lists shown through CommonRcvAdapter.
 */
public class CommonAdapterUtils {

    /**
     * Holds only static helpers.
     */
    private CommonAdapterUtils() {
    }

    /** The items of itemClass that the list shows on screen now, top first. */
    public static <I extends AdapterItem> List<I> getVisibleItems(RecyclerView recyclerView, CommonRcvAdapter adapter, Class<I> itemClass) {
        List<I> items = new ArrayList<I>();
        // Only attached child views are walked, including rows partly on screen.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            // isDataPosition skips head and foot rows. It also skips NO_POSITION (-1) for a row
            // awaiting layout: with one head row that gives index -2, which fails index >= 0.
            if (holder instanceof CommonRcvAdapter.RcvAdapterItem && adapter.isDataPosition(holder.getAdapterPosition())) {
                AdapterItem item = ((CommonRcvAdapter.RcvAdapterItem) holder).getItem();
                // Rows of other item classes in a mixed list are left out.
                if (itemClass.isInstance(item)) {
                    items.add(itemClass.cast(item));
                }
            }
        }
        return items;
    }
}
