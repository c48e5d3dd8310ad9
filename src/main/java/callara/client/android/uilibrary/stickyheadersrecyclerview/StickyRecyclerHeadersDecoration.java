/*
 * Lets the timehop sticky-header decoration draw headers for the project's own adapter interface.
 * An AdapterBridge forwards the library's four adapter calls to that adapter. The decoration reads
 * the library's private header-rect map so that each frame starts with it empty. getAdapterBridge
 * hands the same bridge to the touch listener.
 */
package callara.client.android.uilibrary.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.lang.reflect.Field;

/**
 * Draws the adapter's sticky headers: com.timehop.stickyheadersrecyclerview's decoration over the
 * project's adapter interface.
 */
public class StickyRecyclerHeadersDecoration extends com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration {

    private final AdapterBridge mAdapterBridge;
    private final SparseArray<?> mHeaderRects;

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this(new AdapterBridge(adapter));
    }

    /**
     * A separate constructor lets one bridge be passed to super and also kept in a field, which a
     * single constructor could not do before super() returns.
     */
    private StickyRecyclerHeadersDecoration(AdapterBridge adapterBridge) {
        super(adapterBridge);
        mAdapterBridge = adapterBridge;
        try {
            // The map is private in the superclass, so it is fetched by reflection; if the field
            // can't be found or read, construction fails with IllegalStateException.
            Field headerRects = com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration.class.getDeclaredField("mHeaderRects");
            headerRects.setAccessible(true);
            mHeaderRects = (SparseArray<?>) headerRects.get(this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The library keeps the place of every header it ever drew; only the ones drawn now are kept,
     * so that a tap finds the header shown under it.
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Cleared before super draws, so the map holds only the headers super puts back in this
        // frame.
        mHeaderRects.clear();
        super.onDrawOver(canvas, parent, state);
    }

    /** The adapter as the library sees it. */
    com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter getAdapterBridge() {
        return mAdapterBridge;
    }

    private static class AdapterBridge implements com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

        private final StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> mAdapter;

        /**
         * The raw adapter is taken as one of ViewHolder, so the unchecked assignment is silenced.
         */
        @SuppressWarnings("unchecked")
        AdapterBridge(StickyRecyclerHeadersAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public long getHeaderId(int position) {
            return mAdapter.getHeaderId(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return mAdapter.onStickyCreateHeaderViewHolder(parent);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            mAdapter.onBindStickyHeaderViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return mAdapter.getItemCount();
        }
    }
}
