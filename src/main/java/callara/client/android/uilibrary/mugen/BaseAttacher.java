package callara.client.android.uilibrary.mugen;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Watches a RecyclerView's scrolling and asks for the next page when the last visible row comes
 * within the load-more offset of the end, while load-more is enabled and no page is loading.
 */
public class BaseAttacher {

    private final RecyclerView mRecyclerView;
    private final MugenCallbacks mCallbacks;
    private int mLoadMoreOffset;
    private boolean mLoadMoreEnabled = true;

    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            checkLoadMore();
        }
    };

    BaseAttacher(RecyclerView recyclerView, MugenCallbacks callbacks) {
        mRecyclerView = recyclerView;
        mCallbacks = callbacks;
    }

    /** How many rows before the end loading starts. */
    public BaseAttacher setLoadMoreOffset(int loadMoreOffset) {
        mLoadMoreOffset = loadMoreOffset;
        return this;
    }

    public BaseAttacher setLoadMoreEnabled(boolean loadMoreEnabled) {
        mLoadMoreEnabled = loadMoreEnabled;
        return this;
    }

    /** Starts watching; starting again keeps a single watch. */
    public BaseAttacher start() {
        mRecyclerView.removeOnScrollListener(mOnScrollListener);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        return this;
    }

    private void checkLoadMore() {
        if (!mLoadMoreEnabled || mCallbacks.isLoading()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        int lastVisible = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                lastVisible = Math.max(lastVisible, position);
            }
        }
        if (lastVisible >= 0 && lastVisible >= layoutManager.getItemCount() - 1 - mLoadMoreOffset) {
            mCallbacks.onLoadMore();
        }
    }
}
