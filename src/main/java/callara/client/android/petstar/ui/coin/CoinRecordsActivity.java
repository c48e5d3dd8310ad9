/*
 * Shows the user's coin history as a paged list with pull-to-refresh and a date header above the
 * first record of each day. An anonymous PageDataLoader issues ShopController requests for the
 * first and next pages. A delegate listener then fills CoinRecordsAdapter and switches the
 * loader's load-more state from the returned total. A first load starts when the list is empty on
 * a data check, and a reload on pull-to-refresh, a SynTaskEvent or a tap on the failure view. The
 * event-bus subscription is added after creation and removed on release, which also cancels the
 * pending request and releases the loader.
 */
package callara.client.android.petstar.ui.coin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import callara.client.android.exception.ClientException;
import callara.client.android.library.bean.UserCoinHistoryBean;
import callara.client.android.library.controller.ShopController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.SynTaskEvent;
import callara.client.android.library.http.bean.GetUserCoinHistoryListBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.loader.PageDataLoader;
import callara.client.android.petstar.ui.adapteritem.LoadMoreFootItem;
import callara.client.android.petstar.ui.coin.adapteritem.CordsRecordsDateItem;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.drawable.LineDrawable;
import callara.client.android.uilibrary.publicview.LoadingView;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.NetworkUtils;
import callara.client.android.utils.java.DateUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CoinRecordsActivity extends PetstarActivity {

    /**
     * A null activity is ignored, so callers need no check of their own.
     */
    public static void launch(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, CoinRecordsActivity.class);
            activity.startActivity(intent);
        }
    }

    private PullToRefreshView mPullToRefreshView;
    private LoadingView mLoadingView;
    private RecyclerView mRecyclerView;

    private PageDataLoader<GetUserCoinHistoryListBean> mCoinListPageLoader;
    private CoinRecordsAdapter mCoinRecordsAdapter;

    /**
     * Holds the single request in flight for this list. Every page request cancels it before
     * replacing it, so a pull-to-refresh that overlaps a next-page load drops the older one, and
     * release cancels whatever is left.
     */
    private Controller mLastController;

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.fragment_score_statement);
        initTitleBar();
        initView();
        initPageLoader();
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setTitleView(PetStringUtil.getString(R.string.account_detailed));
        titleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mPullToRefreshView = findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData(false);
            }
        });
        mLoadingView = findViewById(R.id.loadingView);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initPageLoader() {
        // The loader is bound to the recycler view. The last argument is 5 on Wi-Fi and 2
        // otherwise, and it is fixed once when the screen is built, so a later network change does
        // not alter it.
        mCoinListPageLoader = new PageDataLoader<GetUserCoinHistoryListBean>(mRecyclerView, false, 40, NetworkUtils.isWifiConnected(getContext()) ? 5 : 2) {
            @Override
            protected void onLoadFirstPageData(Listener<GetUserCoinHistoryListBean> listener, boolean firstPageCache, long now, int pageNum, int pageSize) {
                // Cancelling first keeps results of an older request from reaching the listener
                // after this one is issued.
                cancelController(mLastController);
                // The request passes the loader's timestamp, a fixed count of 20 and the cache
                // flag. The pageNum and pageSize handed in by the loader are not forwarded.
                mLastController = ShopController.getInstance().getUserScoreStatements(getLoginAccount(), now, 20, firstPageCache, listener);
                registController(mLastController);
            }

            @Override
            protected void onLoadNextPageData(Listener<GetUserCoinHistoryListBean> listener, long now, int pageNum, int pageSize) {
                cancelController(mLastController);
                // Next pages never ask for cached data, unlike the first page.
                mLastController = ShopController.getInstance().getUserScoreStatements(getLoginAccount(), now, 20, false, listener);
                registController(mLastController);
            }
        };
        // Every result, error and completion from either request reaches the listener built below,
        // which is the only code that changes the adapter.
        mCoinListPageLoader.setDelegateLoadListener(getUserCoinHistoryListener());
        mCoinListPageLoader.setDepositPullToRefreshView(mPullToRefreshView);
        mCoinListPageLoader.setDepositLoadingView(mLoadingView);

        // The adapter starts empty; rows arrive only through the delegate listener.
        mCoinRecordsAdapter = new CoinRecordsAdapter(null);
        mRecyclerView.setAdapter(mCoinRecordsAdapter);
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        EventBusUtil.getInstance().getCommonEventBus().register(this);
    }

    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
        // A first load starts only when nothing is shown and no load is running. Repeated data
        // checks therefore neither restart a request in progress nor reload a list that already
        // has rows.
        if (mCoinRecordsAdapter.isDataEmpty() && !mCoinListPageLoader.isLoadingData()) {
            refreshData(true);
        }
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        cancelController(mLastController);
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
        if (mCoinListPageLoader != null) {
            mCoinListPageLoader.release();
        }
    }

    @Override
    protected void onSafeDestroy() {
        super.onSafeDestroy();
        releaseCommonAdapter(mCoinRecordsAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SynTaskEvent event) {
        // A task sync elsewhere reloads the list from the first page, with the same flag as a
        // pull-to-refresh.
        refreshData(false);
    }

    /**
     * Only the initial load from onSafeCheckData passes true. Pull-to-refresh, bus events and the
     * retry tap pass false.
     */
    private void refreshData(boolean isFirstData) {
        mCoinListPageLoader.loadFirstPageData(isFirstData);
    }

    private Listener<GetUserCoinHistoryListBean> getUserCoinHistoryListener() {
        return new Listener<GetUserCoinHistoryListBean>() {

            @Override
            public void onCacheComplete(Controller controller, GetUserCoinHistoryListBean result) {
                // A cached result clears the rows only while the first page is loading, and
                // appends only a non-empty list. An empty or missing cached list leaves the rows
                // as they were.
                if (getActivity() != null) {
                    if (mCoinListPageLoader.isLoadFirstData()) {
                        mCoinRecordsAdapter.clearDatas();
                    }
                    if (result.coinHistoryList != null && !result.coinHistoryList.isEmpty()) {
                        mCoinRecordsAdapter.addDatas(result.coinHistoryList);
                        mCoinRecordsAdapter.notifyDataSetChanged();
                    }
                    mPullToRefreshView.setBackgroundDrawable(new LineDrawable(getContext()));
                }
            }

            @Override
            public void onNext(Controller controller, GetUserCoinHistoryListBean result) {
                if (getActivity() != null) {
                    // A first-page result replaces all rows, while a later page appends to them.
                    if (mCoinListPageLoader.isLoadFirstData()) {
                        mCoinRecordsAdapter.setData(result.coinHistoryList);
                    } else {
                        mCoinRecordsAdapter.addDatas(result.coinHistoryList);
                    }
                    // The result's count is the total on the server. For example, with a count of
                    // 50 and 20 rows shown, more remain, so load-more is turned on and the footer
                    // is refreshed. An empty page or a row count at or above the total turns
                    // load-more off instead.
                    if (result.coinHistoryList != null && !result.coinHistoryList.isEmpty() && mCoinRecordsAdapter.getDataCount() < result.count) {
                        if (!mCoinListPageLoader.isLoadMoreEnabled()) {
                            mCoinListPageLoader.setLoadMoreEnabled(true);
                            mCoinRecordsAdapter.updateHeaderAndFooter();
                        }
                        // This keeps filling a short first screen. With 20 rows and a loader page
                        // size above 20, the next page is requested at once rather than waiting
                        // for a scroll.
                        if (mCoinListPageLoader.isLoadFirstData() && mCoinRecordsAdapter.getDataCount() < mCoinListPageLoader.getPageSize()) {
                            mCoinListPageLoader.loadNextPageData();
                        }
                    } else {
                        if (mCoinListPageLoader.isLoadMoreEnabled()) {
                            mCoinListPageLoader.setLoadMoreEnabled(false);
                            mCoinRecordsAdapter.updateHeaderAndFooter();
                        }
                    }
                }
            }

            @Override
            public void onComplete(Controller controller) {
                super.onComplete(controller);
                // After a load ends, an empty list shows the no-data text; otherwise the line
                // background is set.
                if (mCoinRecordsAdapter.isDataEmpty()) {
                    mLoadingView.setNoDataVisible(PetStringUtil.getString(R.string.loading_no_data));
                } else {
                    mPullToRefreshView.setBackgroundDrawable(new LineDrawable(getContext()));
                }
            }

            @Override
            public void onError(Controller controller, ClientException exception) {
                if (getActivity() != null) {
                    // With no rows, the error fills the loading view and a tap there reloads the
                    // first page. When rows already exist, only a toast is shown, so the list
                    // stays visible.
                    if (mCoinRecordsAdapter.isDataEmpty()) {
                        mLoadingView.setLoadFailVisible(exception.getDetail());
                        mLoadingView.setOnLoadFailListener(new LoadingView.OnLoadingViewClickFailListener() {
                            @Override
                            public void onClickFailView() {
                                refreshData(false);
                            }
                        });
                    } else {
                        ToastUtils.show(getContext(), exception.getDetail());
                    }
                }
            }
        };
    }

    /**
     * Each record row is a CordsRecordsDateItem, and the footer is a load-more item on the same
     * recycler view.
     */
    private class CoinRecordsAdapter extends CommonRcvAdapter<UserCoinHistoryBean> {

        protected CoinRecordsAdapter(List<UserCoinHistoryBean> data) {
            super(data);
        }

        @Override
        public AdapterItem<UserCoinHistoryBean> onCreateItem(int viewType) {
            return new CordsRecordsDateItem() {
                @Override
                public boolean showDate() {
                    // A row shows its date unless the row above falls on the same day. For
                    // example, with records at positions 0 and 1 on one day, position 0 shows the
                    // date and position 1 does not. Position 0 has no row above it, so it always
                    // shows the date.
                    UserCoinHistoryBean frontBean = null;
                    final int position = getPosition();
                    if ((position >= 1)) {
                        frontBean = CoinRecordsAdapter.this.getItem(position - 1);
                    }
                    boolean sameDayFront = false;
                    if (frontBean != null) {
                        sameDayFront = DateUtils.isSameDay(model.getDate(), frontBean.getDate());
                    }
                    return !sameDayFront;
                }
            };
        }

        @Override
        public boolean hasFootView() {
            // The footer appears only while load-more is on, at least one row exists and a load is
            // actually running. A list waiting for a scroll therefore shows no footer.
            return mCoinListPageLoader.isLoadMoreEnabled() && getDataCount() > 0 && mCoinListPageLoader.isLoadingData();
        }

        @Override
        public AdapterFootItem onCreateFootItem() {
            return new LoadMoreFootItem(CoinRecordsActivity.this.getActivity(), mRecyclerView);
        }
    }

}
