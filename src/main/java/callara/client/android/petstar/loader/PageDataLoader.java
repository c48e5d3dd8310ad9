package callara.client.android.petstar.loader;

import android.support.v7.widget.RecyclerView;

import callara.client.android.exception.ClientException;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.BasePageBean;
import callara.client.android.petstar.ui.adapteritem.WithLoadingViewHeadItem;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.mugen.BaseAttacher;
import callara.client.android.uilibrary.mugen.Mugen;
import callara.client.android.uilibrary.mugen.MugenCallbacks;
import callara.client.android.uilibrary.publicview.LoadingView;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;

/**
 * Loads a list page by page: the first page when the screen asks (start, retry, pull to
 * refresh), the next one when the list is scrolled to within preload rows of its end while
 * load-more is enabled. The screen makes the requests in onLoadFirstPageData and
 * onLoadNextPageData and shows the results in its delegate listener; the loader keeps the paging,
 * shows the loading view (or the head item's) while an empty list loads, and ends the pull to
 * refresh. Pages count from 1. A list paged by number (isPageNum) gets the page number as
 * pageNextNo too; any other gets the pageNextNo of the last page's answer (BasePageBean), 0 for
 * the first page.
 */
public abstract class PageDataLoader<T> {

    private final RecyclerView mRecyclerView;
    private final RecyclerView.OnScrollListener mOnScrollListener;
    private final boolean isPageNum;
    private final int mPageSize;
    private final BaseAttacher mAttacher;

    private Listener<T> mDelegateLoadListener;
    private PullToRefreshView mPullToRefreshView;
    private LoadingView mLoadingView;
    private WithLoadingViewHeadItem mLoadingViewHeadItem;

    private boolean isLoadMoreEnabled;
    private boolean isLoadingData;
    private boolean isLoadFirstData;
    private boolean isReleased;
    private int mPageNum;
    private long mPageNextNo;
    // only the latest load changes the paging
    private int mLoadId;

    public PageDataLoader(RecyclerView recyclerView, boolean isPageNum, int pageSize, int preload) {
        this(recyclerView, null, isPageNum, pageSize, preload);
    }

    public PageDataLoader(RecyclerView recyclerView, RecyclerView.OnScrollListener onScrollListener, boolean isPageNum, int pageSize, int preload) {
        mRecyclerView = recyclerView;
        mOnScrollListener = onScrollListener;
        this.isPageNum = isPageNum;
        mPageSize = pageSize;
        if (onScrollListener != null) {
            recyclerView.addOnScrollListener(onScrollListener);
        }
        mAttacher = Mugen.with(recyclerView, new MugenCallbacks() {
            @Override
            public void onLoadMore() {
                loadNextPageData();
            }

            @Override
            public boolean isLoading() {
                return isLoadingData || isReleased;
            }
        }).setLoadMoreOffset(preload).setLoadMoreEnabled(false).start();
    }

    protected abstract void onLoadFirstPageData(Listener<T> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize);

    protected abstract void onLoadNextPageData(Listener<T> listener, long pageNextNo, int pageNum, int pageSize);

    public void loadFirstPageData(boolean needCache) {
        if (isReleased) {
            return;
        }
        isLoadFirstData = true;
        isLoadingData = true;
        mPageNum = 1;
        mPageNextNo = isPageNum ? mPageNum : 0;
        if (isDataEmpty() && (mPullToRefreshView == null || !mPullToRefreshView.isRefreshing())) {
            setUILoading();
        }
        onLoadFirstPageData(new PageListener(++mLoadId, true), needCache, mPageNextNo, mPageNum, mPageSize);
    }

    /** Loads the page after the last one, unless a page is loading. */
    public void loadNextPageData() {
        if (isReleased || isLoadingData) {
            return;
        }
        isLoadFirstData = false;
        isLoadingData = true;
        updateFooter();
        onLoadNextPageData(new PageListener(++mLoadId, false), mPageNextNo, mPageNum, mPageSize);
    }

    public boolean isLoadingData() {
        return isLoadingData;
    }

    /** Whether the page loading, or last loaded, is the first. */
    public boolean isLoadFirstData() {
        return isLoadFirstData;
    }

    public boolean isLoadMoreEnabled() {
        return isLoadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        isLoadMoreEnabled = loadMoreEnabled;
        mAttacher.setLoadMoreEnabled(loadMoreEnabled);
    }

    public int getPageSize() {
        return mPageSize;
    }

    /** Gets every load's results after the loader. */
    public void setDelegateLoadListener(Listener<T> delegateLoadListener) {
        mDelegateLoadListener = delegateLoadListener;
    }

    public void setDepositPullToRefreshView(PullToRefreshView pullToRefreshView) {
        mPullToRefreshView = pullToRefreshView;
    }

    public void setDepositLoadingView(LoadingView loadingView) {
        mLoadingView = loadingView;
    }

    public void setDepositLoadingViewHeadItem(WithLoadingViewHeadItem loadingViewHeadItem) {
        mLoadingViewHeadItem = loadingViewHeadItem;
    }

    public void setUILoading() {
        if (mLoadingView != null) {
            mLoadingView.setLoading(true);
        } else if (mLoadingViewHeadItem != null) {
            mLoadingViewHeadItem.setLoading(true);
        }
    }

    public void setUINoDataVisible(String text) {
        if (mLoadingView != null) {
            mLoadingView.setNoDataVisible(text);
        } else if (mLoadingViewHeadItem != null) {
            mLoadingViewHeadItem.setNoDataView(text);
        }
    }

    /** Shows the failure; a tap on the loading view loads the first page again. */
    public void setUILoadFail(String text) {
        if (mLoadingView != null) {
            mLoadingView.setLoadFailVisible(text);
            mLoadingView.setOnLoadFailListener(new LoadingView.OnLoadingViewClickFailListener() {
                @Override
                public void onClickFailView() {
                    loadFirstPageData(true);
                }
            });
        } else if (mLoadingViewHeadItem != null) {
            mLoadingViewHeadItem.setLoadedFailed(text);
        }
    }

    /** No loading or result reaches the screen after this. */
    public void release() {
        isReleased = true;
        mAttacher.setLoadMoreEnabled(false);
        if (mOnScrollListener != null) {
            mRecyclerView.removeOnScrollListener(mOnScrollListener);
        }
        mDelegateLoadListener = null;
        mPullToRefreshView = null;
        mLoadingView = null;
        mLoadingViewHeadItem = null;
    }

    private boolean isDataEmpty() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        return !(adapter instanceof CommonRcvAdapter) || ((CommonRcvAdapter) adapter).isDataEmpty();
    }

    private void hideUILoading() {
        if (mLoadingView != null) {
            mLoadingView.setLoading(false);
        } else if (mLoadingViewHeadItem != null) {
            mLoadingViewHeadItem.setLoading(false);
        }
    }

    /** The foot row of a CommonRcvAdapter may show or go with isLoadingData. */
    private void updateFooter() {
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                if (!isReleased && adapter instanceof CommonRcvAdapter) {
                    ((CommonRcvAdapter) adapter).updateFooter();
                }
            }
        });
    }

    private void finishRefresh(boolean success) {
        if (mPullToRefreshView != null && mPullToRefreshView.isRefreshing()) {
            if (success) {
                mPullToRefreshView.setRefreshComplete();
            } else {
                mPullToRefreshView.setRefreshFail();
            }
        }
    }

    /**
     * One load's listener: it keeps the paging while its load is the latest and hands every
     * result on to the delegate until the loader is released.
     */
    private class PageListener extends Listener<T> {

        private final int mId;
        private final boolean isFirstPage;

        PageListener(int id, boolean isFirstPage) {
            mId = id;
            this.isFirstPage = isFirstPage;
        }

        private boolean isLatest() {
            return mId == mLoadId;
        }

        @Override
        public void onStart(Controller controller) {
            if (!isReleased && mDelegateLoadListener != null) {
                mDelegateLoadListener.onStart(controller);
            }
        }

        @Override
        public void onCacheComplete(Controller controller, T result) {
            if (isReleased) {
                return;
            }
            if (mDelegateLoadListener != null) {
                mDelegateLoadListener.onCacheComplete(controller, result);
            }
            if (isLatest() && !isDataEmpty()) {
                hideUILoading();
            }
        }

        @Override
        public void onCacheFail(Controller controller) {
            if (!isReleased && mDelegateLoadListener != null) {
                mDelegateLoadListener.onCacheFail(controller);
            }
        }

        @Override
        public void onNext(Controller controller, T result) {
            if (isReleased) {
                return;
            }
            if (isLatest()) {
                isLoadingData = false;
                mPageNum++;
                if (isPageNum) {
                    mPageNextNo = mPageNum;
                } else if (result instanceof BasePageBean) {
                    mPageNextNo = ((BasePageBean) result).pageNextNo;
                }
                hideUILoading();
            }
            if (mDelegateLoadListener != null) {
                mDelegateLoadListener.onNext(controller, result);
            }
        }

        @Override
        public void onComplete(Controller controller) {
            if (isReleased) {
                return;
            }
            if (isFirstPage) {
                finishRefresh(true);
            }
            if (isLatest()) {
                isLoadingData = false;
                updateFooter();
            }
            if (mDelegateLoadListener != null) {
                mDelegateLoadListener.onComplete(controller);
            }
        }

        @Override
        public void onError(Controller controller, ClientException error) {
            if (isReleased) {
                return;
            }
            if (isFirstPage) {
                finishRefresh(false);
            }
            if (isLatest()) {
                isLoadingData = false;
                hideUILoading();
                updateFooter();
            }
            if (mDelegateLoadListener != null) {
                mDelegateLoadListener.onError(controller, error);
            }
        }
    }
}
