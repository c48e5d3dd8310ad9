/*
 * Rebuilds its children from the adapter whenever the adapter is set or reports a change, with no
 * scrolling or recycling of its own. It keeps the first view made for each position and hands it
 * back to getView as the convertView on later rebuilds. Row clicks go to the item click listener
 * with the adapter's item and its position.
 */
package callara.client.android.uilibrary.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A short list inside a scrolling page: every row of its adapter laid out one below the other
 * (with the divider layout between them), again whenever the adapter's data changes.
 */
public class SimpleListView extends LinearLayout {

    private BaseAdapter mAdapter;
    private int mDividerLayoutId;
    private OnItemClickListener mOnItemClickListener;
    // the row views, reused for the same positions
    private final List<View> mRows = new ArrayList<View>();

    /**
     * notifyDataSetChanged on the adapter comes here and rebuilds every row.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutRows();
        }
    };

    public SimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDividerView(int layoutId) {
        mDividerLayoutId = layoutId;
    }

    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            // The old adapter stops notifying this view, so its changes no longer rebuild the
            // rows.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        layoutRows();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void layoutRows() {
        // The rows are rebuilt from scratch. Divider views are inflated anew each time and appear
        // only between rows, so 3 items give row, divider, row, divider, row.
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (i > 0 && mDividerLayoutId != 0) {
                addView(LayoutInflater.from(getContext()).inflate(mDividerLayoutId, this, false));
            }
            final int position = i;
            // The cached view for this position is passed as convertView so the adapter can fill
            // it again instead of inflating a new one.
            final View row = mAdapter.getView(i, i < mRows.size() ? mRows.get(i) : null, this);
            // The cache only grows at its end. A position that already has a view keeps its first
            // one, even if getView returns another.
            if (i == mRows.size()) {
                mRows.add(row);
            }
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, so it may be set after the
                    // adapter.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mAdapter.getItem(position), row, position);
                    }
                }
            });
            addView(row);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Object model, View view, int position);
    }
}
