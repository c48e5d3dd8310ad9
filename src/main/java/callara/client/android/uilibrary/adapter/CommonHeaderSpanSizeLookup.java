package callara.client.android.uilibrary.adapter;

import android.support.v7.widget.GridLayoutManager;

/**
 * In a grid, lets the head and foot rows of a CommonRcvAdapter take the whole width; model rows
 * take one cell.
 */
public class CommonHeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private final CommonRcvAdapter mAdapter;
    private final GridLayoutManager mLayoutManager;

    public CommonHeaderSpanSizeLookup(CommonRcvAdapter adapter, GridLayoutManager layoutManager) {
        mAdapter = adapter;
        mLayoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        return mAdapter.isDataPosition(position) ? 1 : mLayoutManager.getSpanCount();
    }
}
