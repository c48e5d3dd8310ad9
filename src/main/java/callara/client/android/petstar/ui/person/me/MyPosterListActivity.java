/*
 * Shows the logged-in user's own posts (help, adoption, mate, moment and share posts) in one
 * paged, pull-to-refresh list. A PageDataLoader asks for each page through
 * UserController.getMyPosts, and every result goes to mGetMyPostsListener. That listener fills the
 * inner adapter and recomputes which rows show a date or year heading, then turns load-more on or
 * off against the server's total count. Delete events from the common EventBus, registered after
 * creation and unregistered on release, remove the matching row and recompute the headings over
 * the whole list.
 */
package callara.client.android.petstar.ui.person.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import callara.client.android.exception.ClientException;
import callara.client.android.library.bean.AdoptDetailBean;
import callara.client.android.library.bean.ExpertHelpBean;
import callara.client.android.library.bean.MomentsPostBean;
import callara.client.android.library.bean.PosterBean;
import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.controller.UserController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.AdoptDeleteEvent;
import callara.client.android.library.events.ExpertHelpDeleteEvent;
import callara.client.android.library.events.MateDeleteEvent;
import callara.client.android.library.events.MomentsPostDeleteEvent;
import callara.client.android.library.events.share.ShareDeleteEvent;
import callara.client.android.library.http.bean.GetMyPostsBean;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.loader.PageDataLoader;
import callara.client.android.petstar.ui.adapteritem.LoadMoreFootItem;
import callara.client.android.petstar.ui.moments.MomentsPostDetailActivity;
import callara.client.android.petstar.ui.person.me.adapteritem.MyPosterAdoptItem;
import callara.client.android.petstar.ui.person.me.adapteritem.MyPosterHelpImageItem;
import callara.client.android.petstar.ui.person.me.adapteritem.MyPosterHelpItem;
import callara.client.android.petstar.ui.person.me.adapteritem.MyPosterMateItem;
import callara.client.android.petstar.ui.person.me.adapteritem.MyPosterMomentImageItem;
import callara.client.android.petstar.ui.person.me.adapteritem.MyPosterMomentItem;
import callara.client.android.petstar.ui.person.me.adapteritem.MyPosterShareItem;
import callara.client.android.petstar.ui.services.adopt.AdoptDetailActivity;
import callara.client.android.petstar.ui.services.help.ExpertHelpDetailActivity;
import callara.client.android.petstar.ui.services.mate.MateDetailActivity;
import callara.client.android.petstar.ui.shares.ShareDetailActivity;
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
import callara.client.android.utils.TimeUtils;
import callara.client.android.utils.java.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPosterListActivity extends PetstarActivity {
    private RecyclerView mRecyclerView;

    private PageDataLoader<GetMyPostsBean> mPostersPageDataLoader;
    private PostersRecyclerAdapter mPostersRecyclerAdapter;
    /**
     * The single request in flight; each new page request cancels it first, so a refresh and a
     * next-page load never run together.
     */
    private Controller mLastController;

    /**
     * Year of the last heading shown; collectDateIds resets it to the current year before a fresh
     * fill, so this starting value is replaced on the first load.
     */
    private int mLastYear = 2016;
    /**
     * Time of the last post whose date was shown, compared day by day with the next post; zero
     * after a reset.
     */
    private long mLastTimeMills = 0L;
    /**
     * IDs of the posts that carry a date heading, shared by reference with every item view through
     * getNeedShowDateIds.
     */
    private ArrayList<Long> mNeedShowDateIds = new ArrayList<>();

    public static void launch(Activity act) {
        if (act != null) {
            Intent in = new Intent(act, MyPosterListActivity.class);
            act.startActivity(in);
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);

        setContentView(R.layout.activity_my_posters);
        initTitleBar();

        LoadingView loadingView = (LoadingView) findViewById(R.id.loadingView);
        PullToRefreshView pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPageData(false);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.poster_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(null);

        final boolean isWifi = NetworkUtils.isWifiConnected(getContext());
        // The first-page and next-page hooks differ only in the cache flag: a next page always
        // asks without cache.
        mPostersPageDataLoader = new PageDataLoader<GetMyPostsBean>(mRecyclerView, false, 20, isWifi ? 5 : 2) {
            @Override
            protected void onLoadFirstPageData(Listener<GetMyPostsBean> dataListener, boolean needCache, long pageNoId, int page, int countPerPage) {
                MyPosterListActivity.this.cancelController(MyPosterListActivity.this.mLastController);
                MyPosterListActivity.this.mLastController = UserController.getInstance().getMyPosts(MyPosterListActivity.this.getLoginAccount(), needCache, pageNoId, countPerPage, dataListener);
                MyPosterListActivity.this.registController(MyPosterListActivity.this.mLastController);
            }

            @Override
            protected void onLoadNextPageData(Listener<GetMyPostsBean> dataListener, long pageNoId, int page, int countPerPage) {
                MyPosterListActivity.this.cancelController(MyPosterListActivity.this.mLastController);
                MyPosterListActivity.this.mLastController = UserController.getInstance().getMyPosts(MyPosterListActivity.this.getLoginAccount(), false, pageNoId, countPerPage, dataListener);
                MyPosterListActivity.this.registController(MyPosterListActivity.this.mLastController);
            }
        };
        // The loader drives the refresh spinner, the loading view and the no-data or failure
        // states, and passes every result on to mGetMyPostsListener.
        mPostersPageDataLoader.setDepositPullToRefreshView(pullToRefreshView);
        mPostersPageDataLoader.setDepositLoadingView(loadingView);
        mPostersPageDataLoader.setDelegateLoadListener(mGetMyPostsListener);

        // Starts with no data; rows arrive only through the listener's setData and addDatas calls.
        mPostersRecyclerAdapter = new PostersRecyclerAdapter(null);
        mRecyclerView.setAdapter(mPostersRecyclerAdapter);

        pullToRefreshView.setBackgroundDrawable(new LineDrawable(getContext()));
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();

        // Registered only once creation is done, so delete events can reach deleteData only after
        // the adapter and loader exist.
        EventBusUtil.getInstance().getCommonEventBus().register(this);
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();

        if (mLastController != null) {
            mLastController.cancelController();
        }

        if (mPostersPageDataLoader != null) {
            mPostersPageDataLoader.release();
        }

        // Unregistering here stops later delete events from touching an adapter that is about to
        // be released.
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
    }

    @Override
    protected void onSafeDestroy() {
        super.onSafeDestroy();

        releaseCommonAdapter(mPostersRecyclerAdapter);
    }

    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
        // Loads only when the list is still empty, so returning to the screen keeps rows that are
        // already shown.
        if (mPostersRecyclerAdapter.isDataEmpty()) {
            initData();
        }
    }

    /**
     * The first load may use cached data; pull-to-refresh calls loadFirstPageData(false) to skip
     * the cache.
     */
    public void initData() {
        loadFirstPageData(true);
    }

    private void loadFirstPageData(boolean needCache) {
        mPostersPageDataLoader.loadFirstPageData(needCache);
    }

    /**
     * Receives cached and network pages. A first page replaces the list and restarts the date
     * headings; a later page is appended and continues from the last shown date.
     */
    private Listener<GetMyPostsBean> mGetMyPostsListener = new Listener<GetMyPostsBean>() {
        @Override
        public void onCacheComplete(Controller controller, GetMyPostsBean data) {
            if (data != null) {
                if (mPostersPageDataLoader.isLoadFirstData()) {
                    mPostersRecyclerAdapter.collectDateIds(data.postList, true);
                    mPostersRecyclerAdapter.setData(data.postList);
                } else {
                    mPostersRecyclerAdapter.collectDateIds(data.postList, false);
                    mPostersRecyclerAdapter.addDatas(data.postList);
                }
                // The line background is set only once rows exist, so an empty result leaves the
                // loader's empty state as it is.
                mRecyclerView.setBackgroundDrawable(new LineDrawable(getContext()));
            }
        }

        @Override
        public void onNext(Controller controller, GetMyPostsBean data) {
            if (data != null) {
                if (mPostersPageDataLoader.isLoadFirstData()) {
                    mPostersRecyclerAdapter.collectDateIds(data.postList, true);
                    mPostersRecyclerAdapter.setData(data.postList);
                } else {
                    mPostersRecyclerAdapter.collectDateIds(data.postList, false);
                    mPostersRecyclerAdapter.addDatas(data.postList);
                }

                // Load-more stays on only while the page was non-empty and fewer rows than the
                // server's count are held. With count 35, a first page of 20 rows turns it on; an
                // empty page, or reaching 35, turns it off.
                if (data.postList != null && !data.postList.isEmpty() && mPostersRecyclerAdapter.getDataCount() < data.count) {
                    if (!mPostersPageDataLoader.isLoadMoreEnabled()) {
                        mPostersPageDataLoader.setLoadMoreEnabled(true);
                        // The footer depends on the load-more flag through hasFootView, so it has
                        // to be refreshed whenever that flag changes.
                        mPostersRecyclerAdapter.updateHeaderAndFooter();
                    }
                    // When a first page comes back shorter than the loader's page size but more
                    // rows exist, the next page is fetched at once to fill the screen; for example
                    // 12 of 35 rows.
                    if (mPostersPageDataLoader.isLoadFirstData() && mPostersRecyclerAdapter.getDataCount() < mPostersPageDataLoader.getPageSize()) {
                        mPostersPageDataLoader.loadNextPageData();
                    }
                } else {
                    if (mPostersPageDataLoader.isLoadMoreEnabled()) {
                        mPostersPageDataLoader.setLoadMoreEnabled(false);
                        mPostersRecyclerAdapter.updateHeaderAndFooter();
                    }
                }
            }
        }

        @Override
        public void onComplete(Controller controller) {
            // An empty list gets the loader's no-data message in place of rows.
            if (mPostersRecyclerAdapter.isDataEmpty()) {
                mPostersPageDataLoader.setUINoDataVisible(PetStringUtil.getString(R.string.pet_text_888));
            } else {
                mRecyclerView.setBackgroundDrawable(new LineDrawable(getContext()));
            }
        }

        @Override
        public void onError(Controller controller, ClientException exception) {
            // A failure replaces the list with the error state only when nothing is shown;
            // otherwise the rows stay and the message appears as a toast.
            if (mPostersRecyclerAdapter.isDataEmpty()) {
                mPostersPageDataLoader.setUILoadFail(exception.getDetail());
            } else {
                ToastUtils.show(getContext(), exception.getDetail());
            }
        }
    };

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setTitleView(PetStringUtil.getString(R.string.dynamics));
        titleBar.setRightViewIsGone();

        titleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
    }

    /**
     * Delete events are handled on the main thread because they change the adapter and call
     * notifyDataSetChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExpertHelpDeleteEvent event) {
        deleteData(event.helpId, PostersRecyclerAdapter.TYPE_HELP_POST);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AdoptDeleteEvent event) {
        deleteData(event.adoptId, PostersRecyclerAdapter.TYPE_ADOPT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MateDeleteEvent event) {
        deleteData(event.mateId, PostersRecyclerAdapter.TYPE_MATE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MomentsPostDeleteEvent event) {
        deleteData(event.momentsPostId, PostersRecyclerAdapter.TYPE_MOMENT_POST);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareDeleteEvent event) {
        deleteData(event.share.id, PostersRecyclerAdapter.TYPE_SHARE);
    }

    /**
     * Finds the first row whose stored type and item ID both match and removes it; an ID found
     * under another type is skipped. If the list ends up empty, it shows the no-data message.
     */
    private void deleteData(long deleteId, int type) {
        if (!mPostersRecyclerAdapter.isDataEmpty()) {
            List<PosterBean> posters = mPostersRecyclerAdapter.getData();
            PosterBean bean;
            for (int i = 0; i < posters.size(); i++) {
                bean = posters.get(i);
                if (type == PostersRecyclerAdapter.TYPE_HELP_POST && bean.type == PostersRecyclerAdapter.TYPE_HELP_POST) {
                    if (bean.getExpertHelpBean() != null && bean.getExpertHelpBean().id == deleteId) {
                        removeData(i);
                        break;
                    }
                } else if (type == PostersRecyclerAdapter.TYPE_ADOPT && bean.type == PostersRecyclerAdapter.TYPE_ADOPT) {
                    if (bean.getAdoptDetailBean() != null && bean.getAdoptDetailBean().id == deleteId) {
                        removeData(i);
                        break;
                    }
                } else if (type == PostersRecyclerAdapter.TYPE_MATE && bean.type == PostersRecyclerAdapter.TYPE_MATE) {
                    if (bean.getMateDetailBean() != null && bean.getMateDetailBean().id == deleteId) {
                        removeData(i);
                        break;
                    }
                } else if (type == PostersRecyclerAdapter.TYPE_MOMENT_POST && bean.type == PostersRecyclerAdapter.TYPE_MOMENT_POST) {
                    if (bean.getMomentsPostBean() != null && bean.getMomentsPostBean().id == deleteId) {
                        removeData(i);
                        break;
                    }
                } else if (type == PostersRecyclerAdapter.TYPE_SHARE && bean.type == PostersRecyclerAdapter.TYPE_SHARE) {
                    if (bean.getShareBean() != null && bean.getShareBean().id == deleteId) {
                        removeData(i);
                        break;
                    }
                }
            }
            if (mPostersRecyclerAdapter.isDataEmpty()) {
                mPostersPageDataLoader.setUINoDataVisible(PetStringUtil.getString(R.string.pet_text_888));
            }
        }
    }

    /**
     * Removing a row can take away the first post of a day, so the headings are recomputed over
     * the whole list. The full refresh then redraws the other rows whose heading changed.
     */
    private void removeData(int pos) {
        mPostersRecyclerAdapter.removeData(pos);
        mPostersRecyclerAdapter.collectDateIds(mPostersRecyclerAdapter.getData(), true);
        mPostersRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Turns each PosterBean into one of seven row kinds and keeps the date and year heading state
     * in the activity's fields.
     */
    private class PostersRecyclerAdapter extends CommonRcvAdapter<PosterBean> {
        /**
         * Values 1 to 5 are compared directly with PosterBean.type.
         */
        static final int TYPE_HELP_POST = 1;
        static final int TYPE_ADOPT = 2;
        static final int TYPE_MATE = 3;
        static final int TYPE_MOMENT_POST = 4;
        static final int TYPE_SHARE = 5;
        /**
         * View types only, derived in getItemType for moment and help posts that have images; they
         * never appear as a bean's type.
         */
        static final int TYPE_MOMENT_IMAGE_POST = 10;
        static final int TYPE_HELP_IMAGE_POST = 11;

        protected PostersRecyclerAdapter(List<PosterBean> data) {
            super(data);
        }

        @Override
        public boolean hasFootView() {
            // The loading footer shows only while load-more is on, rows exist and a load is
            // running.
            return mPostersPageDataLoader.isLoadMoreEnabled() && getDataCount() > 0 && mPostersPageDataLoader.isLoadingData();
        }

        @Override
        public AdapterFootItem onCreateFootItem() {
            return new LoadMoreFootItem(MyPosterListActivity.this.getActivity(), MyPosterListActivity.this.mRecyclerView);
        }

        @Override
        public int getItemType(int position, PosterBean model) {
            // A type of zero or less falls back to the base adapter's type.
            if (model.type > 0) {
                // Moment and help posts with images use their own item layouts
                if (model.type == TYPE_MOMENT_POST) {
                    MomentsPostBean postBean = model.getMomentsPostBean();
                    if (postBean.hasImage()) {
                        return TYPE_MOMENT_IMAGE_POST;
                    }
                } else if (model.type == TYPE_HELP_POST) {
                    ExpertHelpBean helpBean = model.getExpertHelpBean();
                    if (helpBean.hasImage()) {
                        return TYPE_HELP_IMAGE_POST;
                    }
                }
                return model.type;
            }
            return super.getItemType(position, model);
        }

        /**
         * Every item gets the same list of heading IDs. An unknown type yields null.
         */
        @Override
        public AdapterItem<PosterBean> onCreateItem(int type) {
            if (type == TYPE_HELP_POST) {
                return new MyPosterHelpItem() {
                    @Override
                    public void onClickItem(PosterBean model, int pos) {
                        ExpertHelpBean expertHelpBean = model.getExpertHelpBean();
                        if (expertHelpBean != null) {
                            ExpertHelpDetailActivity.launch(MyPosterListActivity.this.getActivity(), expertHelpBean.id);
                            StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.MY_HELP_DETAIL));
                        }
                    }

                    @Override
                    public List<Long> getNeedShowDateIds() {
                        return mNeedShowDateIds;
                    }
                };
            } else if (type == TYPE_HELP_IMAGE_POST) {
                return new MyPosterHelpImageItem() {
                    @Override
                    public void onClickItem(PosterBean model, int pos) {
                        ExpertHelpBean expertHelpBean = model.getExpertHelpBean();
                        if (expertHelpBean != null) {
                            ExpertHelpDetailActivity.launch(MyPosterListActivity.this.getActivity(), expertHelpBean.id);
                        }
                    }

                    @Override
                    public List<Long> getNeedShowDateIds() {
                        return mNeedShowDateIds;
                    }
                };
            } else if (type == TYPE_ADOPT) {
                return new MyPosterAdoptItem() {
                    @Override
                    public void onClickItem(PosterBean model, int pos) {
                        AdoptDetailBean adoptDetailBean = model.getAdoptDetailBean();
                        if (adoptDetailBean != null) {
                            AdoptDetailActivity.launch(MyPosterListActivity.this.getActivity(), adoptDetailBean.id);
                        }
                    }

                    @Override
                    public List<Long> getNeedShowDateIds() {
                        return mNeedShowDateIds;
                    }
                };
            } else if (type == TYPE_MATE) {
                return new MyPosterMateItem() {
                    @Override
                    public void onClickItem(PosterBean model, int pos) {
                        AdoptDetailBean adoptDetailBean = model.getAdoptDetailBean();
                        if (adoptDetailBean != null) {
                            MateDetailActivity.launch(MyPosterListActivity.this.getActivity(), adoptDetailBean.id);
                        }
                    }

                    @Override
                    public List<Long> getNeedShowDateIds() {
                        return mNeedShowDateIds;
                    }
                };
            } else if (type == TYPE_MOMENT_POST) {
                return new MyPosterMomentItem() {
                    @Override
                    public void onClickItem(PosterBean model, int pos) {
                        MomentsPostBean momentsPostBean = model.getMomentsPostBean();
                        if (momentsPostBean != null) {
                            MomentsPostDetailActivity.launch(MyPosterListActivity.this.getActivity(), momentsPostBean.circle.id, momentsPostBean.id, false);
                        }
                    }

                    @Override
                    public List<Long> getNeedShowDateIds() {
                        return mNeedShowDateIds;
                    }
                };
            } else if (type == TYPE_MOMENT_IMAGE_POST) {
                return new MyPosterMomentImageItem() {
                    @Override
                    public void onClickItem(PosterBean model, int pos) {
                        MomentsPostBean momentsPostBean = model.getMomentsPostBean();
                        if (momentsPostBean != null) {
                            MomentsPostDetailActivity.launch(MyPosterListActivity.this.getActivity(), momentsPostBean.circle.id, momentsPostBean.id, false);
                        }
                    }

                    @Override
                    public List<Long> getNeedShowDateIds() {
                        return mNeedShowDateIds;
                    }
                };
            } else if (type == TYPE_SHARE) {
                return new MyPosterShareItem() {
                    @Override
                    public void onClickItem(PosterBean model, int pos) {
                        ShareBean share = model.getShareBean();
                        if (share != null) {
                            ShareDetailActivity.launch(MyPosterListActivity.this.getActivity(), share.id);
                        }
                    }

                    @Override
                    public List<Long> getNeedShowDateIds() {
                        return mNeedShowDateIds;
                    }
                };
            }
            return null;
        }

        /**
         * For each post it marks isDisplayYear when the post's year differs from the year of the
         * last shown date. It also adds the post's ID when it starts a new day. The year test runs
         * before updateNeedShowDateList moves mLastYear, so a post is compared with the heading
         * before it.
         */
        private void collectDateIds(List<PosterBean> data, boolean isClear) {
            // With isClear the comparison restarts: time zero, no IDs, and the current year, so
            // only posts from other years get a year.
            if (isClear) {
                mLastTimeMills = 0;
                mNeedShowDateIds.clear();
                mLastYear = TimeUtils.getYear(System.currentTimeMillis());
            }
            // A null page still applies the reset above, leaving the heading state empty.
            if (data == null) {
                return;
            }
            PosterBean petRecordBean;
            for (int i = 0; i < data.size(); i++) {
                petRecordBean = data.get(i);
                if (petRecordBean.type == TYPE_HELP_POST) {
                    petRecordBean.isDisplayYear = TimeUtils.getYear(petRecordBean.getExpertHelpBean().createTime) != mLastYear;
                    updateNeedShowDateList(petRecordBean.getExpertHelpBean().createTime, petRecordBean.getExpertHelpBean().id);
                } else if (petRecordBean.type == TYPE_ADOPT) {
                    petRecordBean.isDisplayYear = TimeUtils.getYear(petRecordBean.getAdoptDetailBean().createTime) != mLastYear;
                    updateNeedShowDateList(petRecordBean.getAdoptDetailBean().createTime, petRecordBean.getAdoptDetailBean().id);
                } else if (petRecordBean.type == TYPE_MATE) {
                    petRecordBean.isDisplayYear = TimeUtils.getYear(petRecordBean.getMateDetailBean().createTime) != mLastYear;
                    updateNeedShowDateList(petRecordBean.getMateDetailBean().createTime, petRecordBean.getMateDetailBean().id);
                } else if (petRecordBean.type == TYPE_MOMENT_POST) {
                    petRecordBean.isDisplayYear = TimeUtils.getYear(petRecordBean.getMomentsPostBean().createTime) != mLastYear;
                    updateNeedShowDateList(petRecordBean.getMomentsPostBean().createTime, petRecordBean.getMomentsPostBean().id);
                } else if (petRecordBean.type == TYPE_SHARE) {
                    petRecordBean.isDisplayYear = TimeUtils.getYear(petRecordBean.getShareBean().createTime) != mLastYear;
                    updateNeedShowDateList(petRecordBean.getShareBean().createTime, petRecordBean.getShareBean().id);
                }
            }
        }

        // Only the first post of each day gets its date shown
        private void updateNeedShowDateList(long posterTime, long barId) {
            // For example, three posts on day A and then one on day B: the first A post and the B
            // post are added, and the other two A posts are skipped. mLastYear follows each post
            // that gets a date, so the year shows again only when it changes.
            if (!DateUtils.isSameDay(posterTime, mLastTimeMills)) {
                mNeedShowDateIds.add(barId);
                mLastTimeMills = posterTime;
                mLastYear = TimeUtils.getYear(mLastTimeMills);
            }
        }
    }
}
