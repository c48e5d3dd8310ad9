/*
 * Shows a vertical list of recommended videos related to one news item, fetched page by page
 * through a PageDataLoader, and reports close clicks and row clicks to the host context when that
 * context implements the nested listener interface. The news id arrives in the fragment arguments,
 * and the first page is requested once the view and loader exist. loadData can restart from the
 * first page for another id. The anonymous loader sends each request through NewsController,
 * cancelling the previous one, and mGetNewsListListener takes the results to fill the adapter,
 * switch load-more on or off, and show the empty or failure state. mPlayNewsId is shared by the
 * click handler and row binding, so the played row's title is highlighted.
 */
package callara.client.android.petstar.ui.news;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.NewsBean;
import callara.client.android.library.bean.NewsCateNewsBean;
import callara.client.android.library.controller.NewsController;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.loader.PageDataLoader;
import callara.client.android.petstar.ui.adapteritem.LoadMoreFootItem;
import callara.client.android.petstar.ui.news.adapteritem.NewsVideoRecommendItem;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.decoration.DividerDecoration;
import callara.client.android.uilibrary.publicview.LoadingView;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.LogUtils;
import callara.client.android.utils.NetworkUtils;

import java.util.List;

public class NewsSeriesVideoListFragment extends PetstarFragment {

    /**
     * Set only when the attaching context implements the interface, and cleared on detach, so
     * every use checks it for null first.
     */
    private NewsSeriesVideoFragmentListener mListener;
    private RecyclerView mRecyclerView;
    private VideoListAdapter mVideoListAdapter;

    /**
     * Read by the loader callbacks when each request is built, so changing it before
     * loadFirstPageData changes which item's recommendations are fetched.
     */
    private long mNewsId;
    private PageDataLoader<NewsCateNewsBean> mNewsListDataLoader;

    private Controller mGetNewsListController;

    /**
     * Id of the row whose title is highlighted; it starts as the argument id and then follows row
     * clicks.
     */
    private long mPlayNewsId;
    /**
     * The id is stored under "newsId", the same key onSafeCreate reads back.
     */
    public static NewsSeriesVideoListFragment getInstance(long newsId){
        NewsSeriesVideoListFragment fragment = new NewsSeriesVideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("newsId", newsId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSafeCreate(@Nullable Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both ids stay 0.
        if (bundle != null) {
            mNewsId = bundle.getLong("newsId");
            mPlayNewsId = mNewsId;
        }
    }

    @Override
    public void onSafeActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onSafeActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onSafeCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_series_video_list, container, false);
    }

    @Override
    public void onSafeViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerDecoration(getContext(), ContextCompat.getColor(BaseApplication.app, R.color.cccccc)));
        // The adapter starts with no data; the listener fills it when results arrive.
        mVideoListAdapter = new VideoListAdapter(null);
        mRecyclerView.setAdapter(mVideoListAdapter);

        LoadingView loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        // The loader is built with mRecyclerView, so this must run after the recycler view is set
        // up.
        initDataLoader(loadingView);

        View imgClose = view.findViewById(R.id.img_close);
        imgClose.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                if (mListener != null) {
                    mListener.onCloseFragmentClick();
                }
            }
        });
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // The first load runs here, after onSafeViewCreated has built the loader; loadData does
        // nothing while the loader is still null.
        loadData(mNewsId);
    }

    public void loadData(long newsId) {
        if (mNewsListDataLoader != null) {
            // The id is stored before the load starts so that onLoadFirstPageData sends the new
            // id.
            mNewsId = newsId;
            mNewsListDataLoader.loadFirstPageData(true);
        }
    }

    private void initDataLoader(LoadingView loadingView) {
        // Pages hold 10 items; the loader's second count is 5 on Wi-Fi and 2 otherwise.
        int social_num = 10;
        int social_network_num = 5;
        mNewsListDataLoader = new PageDataLoader<NewsCateNewsBean>(mRecyclerView, true,
                social_num, NetworkUtils.isWifiConnected(getContext()) ? social_network_num : 2) {
            @Override
            protected void onLoadFirstPageData(Listener<NewsCateNewsBean> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize) {
                // Cancels any request still running so only the newest one feeds the listener;
                // this call passes true where next-page requests pass false.
                cancelController(mGetNewsListController);
                mGetNewsListController = NewsController.getInstance().getNewsRecommend(getLoginAccount(), mNewsId, (int) pageNextNo, pageSize, true, listener);
                registController(mGetNewsListController);
            }

            @Override
            protected void onLoadNextPageData(Listener<NewsCateNewsBean> listener, long pageNextNo, int pageNum, int pageSize) {
                // Each next-page request also records a load-more statistics event.
                StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.NEWS_LOAD_MORE));
                cancelController(mGetNewsListController);
                mGetNewsListController = NewsController.getInstance().getNewsRecommend(getLoginAccount(), mNewsId, (int) pageNextNo, pageSize, false, listener);
                registController(mGetNewsListController);
            }
        };
        // All results from the loader reach mGetNewsListListener.
        mNewsListDataLoader.setDelegateLoadListener(mGetNewsListListener);
        mNewsListDataLoader.setDepositLoadingView(loadingView);
        mNewsListDataLoader.setLoadMoreEnabled(true);
    }

    private Listener<NewsCateNewsBean> mGetNewsListListener = new Listener<NewsCateNewsBean>() {
        @Override
        public void onCacheComplete(Controller controller, NewsCateNewsBean result) {
            // With no activity the fragment is detached, so results are dropped.
            if (getActivity() == null) {
                return;
            }
            // Cached data is used only for a first-page load and only when it is non-empty, so an
            // empty cache never wipes the list.
            if ((result != null) && mNewsListDataLoader.isLoadFirstData()) {
                List<NewsBean> modelList = result.newsList;
                if (modelList != null && !modelList.isEmpty()) {
                    mVideoListAdapter.setData(modelList);
                }
            }
        }

        @Override
        public void onNext(Controller controller, NewsCateNewsBean result) {
            if (getActivity() == null) {
                return;
            }
            if (result != null) {
                List<NewsBean> modelList = result.newsList;
                // An empty later page changes nothing; an empty first page clears the list.
                if ((modelList != null) && !modelList.isEmpty()) {
                    if (mNewsListDataLoader.isLoadFirstData())
                        mVideoListAdapter.setData(modelList);
                    else
                        mVideoListAdapter.addDatas(modelList);

                    // result.count is compared with the number of items held. For example, with
                    // count 23 and pages of 10, 10 and 3 items, the list reaches 23 and load-more
                    // is turned off, with the footer refreshed.
                    if (mVideoListAdapter.getDataCount() >= result.count) {
                        if (mNewsListDataLoader.isLoadMoreEnabled()) {
                            mNewsListDataLoader.setLoadMoreEnabled(false);
                            mVideoListAdapter.updateFooter();
                        }
                    } else {
                        if (!mNewsListDataLoader.isLoadMoreEnabled()) {
                            mNewsListDataLoader.setLoadMoreEnabled(true);
                            mVideoListAdapter.updateFooter();
                        }

                        // If the first page returns fewer rows than the page size while more
                        // exist, the next page is requested at once. For example, with page size
                        // 10, 6 rows and count 20, a second load starts.
                        if (mNewsListDataLoader.isLoadFirstData()) {
                            if (mVideoListAdapter.getDataCount() < mNewsListDataLoader.getPageSize()) {
                                mNewsListDataLoader.loadNextPageData();
                            }

                        }
                    }
                } else if (mNewsListDataLoader.isLoadFirstData()) {
                    mVideoListAdapter.clearDatas();
                }
            }
        }

        @Override
        public void onComplete(Controller controller) {
            // Runs after a request ends; the no-data text appears only when the list is still
            // empty.
            if (mVideoListAdapter.isDataEmpty()) {
                mNewsListDataLoader.setUINoDataVisible(getString(R.string.loading_no_data));
            }
        }

        @Override
        public void onError(Controller controller, ClientException error) {
            if (getActivity() == null) {
                return;
            }
            // With nothing shown, the loader shows the failure view; otherwise a toast reports the
            // error and the loaded rows stay.
            if (mVideoListAdapter.isDataEmpty()) {
                mNewsListDataLoader.setUILoadFail(error.getDetail());
            } else {
                ToastUtils.show(getContext(), error.getDetail());
            }
        }
    };

    @Override
    public void onSafeDestroy() {
        super.onSafeDestroy();
        LogUtils.e("onDestroy");
        // The adapter is released both here and in onSafeDetach.
        releaseCommonAdapter(mVideoListAdapter);
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        if (mNewsListDataLoader != null) {
            mNewsListDataLoader.release();
        }
    }

    @Override
    public void onSafeAttach(Context context) {
        super.onSafeAttach(context);
        // Only a host that implements the interface receives close and row-click events.
        if (context instanceof NewsSeriesVideoFragmentListener) {
            mListener = (NewsSeriesVideoFragmentListener) context;
        }
    }

    @Override
    public void onSafeDetach() {
        super.onSafeDetach();
        LogUtils.e("onDetach");
        // Stops any request in flight so no result arrives after detach.
        cancelController(mGetNewsListController);
        releaseCommonAdapter(mVideoListAdapter);
        mListener = null;
    }

    /**
     * Each row is a NewsVideoRecommendItem, and the footer is a LoadMoreFootItem.
     */
    private class VideoListAdapter extends CommonRcvAdapter<NewsBean> {

        protected VideoListAdapter(List<NewsBean> data) {
            super(data);
        }

        @Override
        public AdapterItem<NewsBean> onCreateItem(int itemViewType) {
            return new NewsVideoRecommendItem(){

                @Override
                public void onUpdateViews(NewsBean model, int position) {
                    super.onUpdateViews(model, position);
                    // The played item's title gets a highlight color and all others are black;
                    // rows are recycled, so both branches are needed.
                    if(model.newsId == mPlayNewsId){
                        mTvTitle.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c507daf));
                    }else{
                        mTvTitle.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.black));
                    }
                }

                @Override
                public void onClickItem(NewsBean model, int position) {
                    super.onClickItem(model, position);
                    // A click changes the played id only when a listener exists;
                    // notifyDataSetChanged then rebinds every row to move the highlight.
                    if (mListener != null) {
                        mListener.onSeriesVideoItemClick(model);
                        mPlayNewsId = model.newsId;
                        mVideoListAdapter.notifyDataSetChanged();
                    }
                }
            };
        }

        @Override
        public AdapterFootItem onCreateFootItem() {
            return new LoadMoreFootItem(getActivity(), mRecyclerView);
        }

        @Override
        public boolean hasFootView() {
            // The footer shows only during a load with load-more on and rows present, so the first
            // load uses the LoadingView instead.
            return mNewsListDataLoader != null &&
                    mNewsListDataLoader.isLoadingData() && mNewsListDataLoader.isLoadMoreEnabled() && getDataCount() > 0;
        }
    }

    /**
     * Implemented by the host context: one method closes the list and the other plays the clicked
     * item.
     */
    public interface NewsSeriesVideoFragmentListener {
        void onCloseFragmentClick();

        void onSeriesVideoItemClick(NewsBean model);
    }

}
