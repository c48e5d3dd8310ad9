/*
 * Shows one news category's items in a paged, pull-to-refresh list and opens or plays them. The
 * fragment is built by getInstance with its category, and the first page is requested when the
 * page becomes visible and the list is still empty. Every page request, whether first or next,
 * goes through loadNews to NewsController, and each reply lands in the single listener
 * mGetNewsListener. That listener fills the adapter and switches load-more on or off from the
 * total count. Rows come in two kinds: article rows open a web page, and video rows ask the
 * enclosing NewsFragment to play the video over the row's picture.
 */
package callara.client.android.petstar.ui.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import callara.client.android.exception.ClientException;
import callara.client.android.library.bean.NewsBean;
import callara.client.android.library.bean.NewsCateNewsBean;
import callara.client.android.library.bean.NewsCatesBean;
import callara.client.android.library.controller.NewsController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.loader.PageDataLoader;
import callara.client.android.petstar.ui.adapteritem.LoadMoreFootItem;
import callara.client.android.petstar.ui.main.NewsFragment;
import callara.client.android.petstar.ui.webview.PublicWebViewActivity;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.publicview.LoadingView;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.ScreenUtils;
import callara.client.android.utils.java.UriUtils;

import java.util.List;

/**
 * The news of one category, a page of the News tab: 10 a page, more on scroll, pull to refresh.
 * A news opens its page; a video news plays in place over the list (NewsFragment's player, which
 * follows the list's scrolling), its title opens the video's page with the rest of its series.
 */
public class NewsListFragment extends PetstarFragment {

    /**
     * Rows asked for per request; also passed to the loader as its page size.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * View-type keys the adapter returns from getItemType and receives again in onCreateItem.
     */
    private static final int TYPE_ARTICLE = 0;
    private static final int TYPE_VIDEO = 1;

    private NewsCatesBean mNewsCatesBean;
    private RecyclerView mRecyclerView;
    private NewsListAdapter mAdapter;
    private PageDataLoader<NewsCateNewsBean> mDataLoader;
    /**
     * The latest news request, kept so that a new request can cancel it first.
     */
    private Controller mGetNewsController;

    public static NewsListFragment getInstance(NewsCatesBean newsCatesBean) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        // Read back under the same key in onSafeCreate.
        bundle.putSerializable("newsCatesBean", newsCatesBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        mNewsCatesBean = (NewsCatesBean) getArguments().getSerializable("newsCatesBean");
    }

    @Override
    public View onSafeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_list, container, false);
    }

    @Override
    public void onSafeViewCreated(View view, Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new NewsListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        final PullToRefreshView pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);

        // The loader asks for pages through these two hooks and feeds the replies to the listener
        // set below.
        mDataLoader = new PageDataLoader<NewsCateNewsBean>(mRecyclerView, true, PAGE_SIZE, 2) {
            @Override
            protected void onLoadFirstPageData(Listener<NewsCateNewsBean> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize) {
                loadNews(listener, needCache, pageNum, pageSize);
            }

            @Override
            protected void onLoadNextPageData(Listener<NewsCateNewsBean> listener, long pageNextNo, int pageNum, int pageSize) {
                // Only the first page may be served from cache; following pages are always fetched
                // fresh.
                loadNews(listener, false, pageNum, pageSize);
            }
        };
        mDataLoader.setDelegateLoadListener(mGetNewsListener);
        mDataLoader.setDepositLoadingView((LoadingView) view.findViewById(R.id.loadingView));
        // With the loading view and pull view handed to the loader, it can show the loading, empty
        // and failure states itself.
        mDataLoader.setDepositPullToRefreshView(pullToRefreshView);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A user pull skips the cache (needCache false), unlike the first automatic load,
                // which passes true.
                mDataLoader.loadFirstPageData(false);
            }
        });
        // The parent news fragment is looked up so its player can follow this list's scrolling and
        // refresh drag. If it is not found, the list works without those hooks.
        NewsFragment newsFragment = getNewsFragment();
        if (newsFragment != null) {
            mRecyclerView.addOnScrollListener(newsFragment.getOnScrollerListener());
            pullToRefreshView.addOnRefreshScrollListener(newsFragment.getOnRefreshScrollListener());
        }
    }

    private void loadNews(Listener<NewsCateNewsBean> listener, boolean needCache, int pageNum, int pageSize) {
        // Cancelling first means only the newest request can deliver a reply, so an older, slower
        // page cannot land after a refresh.
        cancelController(mGetNewsController);
        mGetNewsController = registController(NewsController.getInstance().getCateNewsList(getLoginAccount(),
                mNewsCatesBean.categoryId, pageNum, pageSize, needCache, listener));
    }

    @Override
    protected void onSafeVisibilityChanged(boolean visible, boolean fromSetUserVisibleHint) {
        super.onSafeVisibilityChanged(visible, fromSetUserVisibleHint);
        if (visible) {
            // checkData leads to onSafeCheckData, which loads only when nothing is shown yet.
            checkData();
        }
    }

    /** The first page loads when the page is first seen. */
    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
        // Both tests guard against duplicates: returning to a filled page does not reload it, and
        // a load already running is not started twice.
        if (mAdapter.isDataEmpty() && !mDataLoader.isLoadingData()) {
            mDataLoader.loadFirstPageData(true);
        }
    }

    public void setScrollViewTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /** The News tab that shows this page: the pager's fragments sit in its or in the activity's manager. */
    private NewsFragment getNewsFragment() {
        if (getParentFragment() instanceof NewsFragment) {
            return (NewsFragment) getParentFragment();
        }
        // Falls back to scanning this fragment's manager when the parent is not the news fragment;
        // the first NewsFragment found wins.
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment instanceof NewsFragment) {
                return (NewsFragment) fragment;
            }
        }
        return null;
    }

    private final Listener<NewsCateNewsBean> mGetNewsListener = new Listener<NewsCateNewsBean>() {
        @Override
        public void onCacheComplete(Controller controller, NewsCateNewsBean result) {
            // Cached news is shown only during a first-page load and only if it has at least one
            // item, so an empty cache never wipes a filled list.
            if (result != null && result.newsList != null && !result.newsList.isEmpty() && mDataLoader.isLoadFirstData()) {
                mAdapter.setData(result.newsList);
            }
        }

        @Override
        public void onNext(Controller controller, NewsCateNewsBean result) {
            if (result == null || result.newsList == null) {
                return;
            }
            // A first-page reply, including a refresh, replaces the rows; any later page is
            // appended.
            if (mDataLoader.isLoadFirstData()) {
                mAdapter.setData(result.newsList);
            } else {
                mAdapter.addDatas(result.newsList);
            }
            // Example: with count 23, the pages bring the list to 10, then 20, then 23, and at 23
            // load-more turns off. A reply whose newsList is null returns early and leaves this
            // flag unchanged.
            mDataLoader.setLoadMoreEnabled(mAdapter.getDataCount() < result.count);
        }

        @Override
        public void onComplete(Controller controller) {
            // The empty message appears only if the list is still empty once the request is
            // finished.
            if (mAdapter.isDataEmpty()) {
                mDataLoader.setUINoDataVisible(getString(R.string.loading_no_data));
            }
        }

        @Override
        public void onError(Controller controller, ClientException error) {
            // A failure with nothing shown takes over the page; once rows exist, it only shows a
            // toast so the rows stay visible.
            if (mAdapter.isDataEmpty()) {
                mDataLoader.setUILoadFail(error.getDetail());
            } else {
                ToastUtils.show(getContext(), error.getDetail());
            }
        }
    };

    private class NewsListAdapter extends CommonRcvAdapter<NewsBean> {

        NewsListAdapter() {
            // Starts with no data; rows arrive through setData and addDatas.
            super(null);
        }

        @Override
        public int getItemType(int position, NewsBean model) {
            // A news with any video object is drawn as a video row, whatever else it holds.
            return model.video != null ? TYPE_VIDEO : TYPE_ARTICLE;
        }

        @Override
        public AdapterItem<NewsBean> onCreateItem(int itemViewType) {
            return itemViewType == TYPE_VIDEO ? new NewsVideoItem() : new NewsArticleItem();
        }

        @Override
        public AdapterFootItem onCreateFootItem() {
            return new LoadMoreFootItem(getActivity(), mRecyclerView);
        }

        @Override
        public boolean hasFootView() {
            // The footer shows only while a load is running, more pages are allowed and at least
            // one row is already shown. The null check covers calls made before onSafeViewCreated
            // builds the loader.
            return mDataLoader != null && mDataLoader.isLoadingData() && mDataLoader.isLoadMoreEnabled() && getDataCount() > 0;
        }
    }

    /** A news: picture, title (grey once read), category and views; opens the news's page. */
    private class NewsArticleItem extends AdapterItem<NewsBean> {
        private FrescoImageView mImage;
        private TextView mTvTitle;
        private TextView mTvInfo;

        @Override
        public int getLayoutResId() {
            return R.layout.news_list_item;
        }

        @Override
        public void onBindViews(View root) {
            super.onBindViews(root);
            mImage = (FrescoImageView) root.findViewById(R.id.news_image);
            mTvTitle = (TextView) root.findViewById(R.id.news_title);
            mTvInfo = (TextView) root.findViewById(R.id.news_info);
        }

        @Override
        public void onUpdateViews(NewsBean model, int position) {
            super.onUpdateViews(model, position);
            List<String> images = model.images;
            // Uses the first of the news's images, and falls back to bigImage when that list is
            // null or empty.
            mImage.setImageURI(UriUtils.parseUri(images != null && !images.isEmpty() ? images.get(0) : model.bigImage));
            mTvTitle.setText(model.title);
            // The read mark only ever goes from false to true: it is set by the local read store
            // or by an earlier click.
            model.isRead = model.isRead || NewsController.getInstance().isLocalNewsRead(getLoginAccount(), model.newsId);
            mTvTitle.setTextColor(ContextCompat.getColor(getContext(), model.isRead ? R.color.c999999 : R.color.app_text));
            mTvInfo.setText(getString(R.string.news_info, model.categoryName, model.viewsNum));
        }

        @Override
        public void onClickItem(NewsBean model, int position) {
            super.onClickItem(model, position);
            // Marked read both in memory and in the local store before redrawing the row, so the
            // title turns grey before the page opens.
            model.isRead = true;
            NewsController.getInstance().saveLocalNewsRead(getLoginAccount(), model.newsId, null);
            mAdapter.updateItem(position);
            PublicWebViewActivity.launch(getActivity(), model.htmlUrl, model.title);
        }
    }

    /** A video news: title and the video's picture, where a tap plays it in place. */
    private class NewsVideoItem extends AdapterItem<NewsBean> {
        private View mPicture;
        private FrescoImageView mImage;
        private TextView mTvTitle;
        private TextView mTvInfo;

        @Override
        public int getLayoutResId() {
            return R.layout.news_list_video_item;
        }

        @Override
        public void onBindViews(View root) {
            super.onBindViews(root);
            mPicture = root.findViewById(R.id.news_video_picture);
            mImage = (FrescoImageView) root.findViewById(R.id.news_image);
            mTvTitle = (TextView) root.findViewById(R.id.news_title);
            mTvInfo = (TextView) root.findViewById(R.id.news_info);
            // the player over it is as wide as the screen, 16:9
            mPicture.getLayoutParams().height = ScreenUtils.getScreenWidth(getContext()) * 9 / 16;
            // The listener is set once when the views bind, and it reads model only when the title
            // is clicked.
            mTvTitle.setOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View v) {
                    NewsVideoDetailActivity.launch(getActivity(), model);
                }
            });
        }

        @Override
        public void onUpdateViews(NewsBean model, int position) {
            super.onUpdateViews(model, position);
            mImage.setImageURI(UriUtils.parseUri(model.bigImage));
            mTvTitle.setText(model.title);
            mTvInfo.setText(getString(R.string.news_video_info, model.categoryName, model.viewsNum));
        }

        @Override
        public void onClickItem(NewsBean model, int position) {
            super.onClickItem(model, position);
            // Without the news fragment there is no player to use, so the tap does nothing.
            NewsFragment newsFragment = getNewsFragment();
            if (newsFragment == null) {
                return;
            }
            int[] pictureLocation = new int[2];
            int[] rootLocation = new int[2];
            mPicture.getLocationInWindow(pictureLocation);
            newsFragment.getRootView().getLocationInWindow(rootLocation);
            // The picture's top is measured from the news fragment's root, not from the window, so
            // the player can be placed exactly over the picture at its size.
            newsFragment.playVideo(pictureLocation[1] - rootLocation[1], mPicture.getWidth(), mPicture.getHeight(),
                    model.title, model.newsId, model.video);
        }
    }
}
