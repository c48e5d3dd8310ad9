package callara.client.android.uilibrary.stickyheadersrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A list adapter whose rows carry sticky headers: rows of the same header id share one header,
 * drawn above the first of them and kept at the list's top while they are shown.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH onStickyCreateHeaderViewHolder(ViewGroup parent);

    void onBindStickyHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
