/*
 * Runs the moments home screen: a head item with an ad banner and the user's own and recommended
 * circles, followed by a paged list of hot posts. checkData leads to onSafeCheckData, which starts
 * loadCircleData and loadAdvertsData. When fresh circle data arrives, the PageDataLoader fetches
 * the first page of posts, and its delegate listener from getListener fills HotPostAdapter and
 * turns load-more on or off. Event-bus handlers patch the cached circle lists and the post list in
 * place, so join, quit, publish and delete show up without a reload. The head item, the adapter
 * and the loader all read the fields mMomentsMainCirclesBean, mAdBeans and isShowAllCircles.
 */
package callara.client.android.petstar.ui.main;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.AdBean;
import callara.client.android.library.bean.AdListBean;
import callara.client.android.library.bean.MomentsBean;
import callara.client.android.library.bean.MomentsMineBean;
import callara.client.android.library.bean.MomentsPostBean;
import callara.client.android.library.bean.MomentsRecommendBean;
import callara.client.android.library.controller.BusinessControllers;
import callara.client.android.library.controller.MomentsController;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.MomentsJoinEvent;
import callara.client.android.library.events.MomentsPostDeleteEvent;
import callara.client.android.library.events.MomentsPostPublishCompleteEvent;
import callara.client.android.library.events.MomentsQuitEvent;
import callara.client.android.library.http.bean.GetMomentRecommondPostListBean;
import callara.client.android.library.http.bean.MomentsMainCirclesBean;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.loader.PageDataLoader;
import callara.client.android.petstar.ui.adapteritem.LoadMoreFootItem;
import callara.client.android.petstar.ui.event.CheckDataEvent;
import callara.client.android.petstar.ui.media.photo.ShowImagesActivity;
import callara.client.android.petstar.ui.moments.MomentsDetailActivity;
import callara.client.android.petstar.ui.moments.MomentsPostDetailActivity;
import callara.client.android.petstar.ui.moments.adapteritem.MomentsHotPostItem;
import callara.client.android.petstar.ui.moments.adapteritem.MomentsMainHeadItem;
import callara.client.android.petstar.ui.person.UserSpaceActivity;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.adapter.item.AdapterHeadItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.decoration.DividerDecoration;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.uilibrary.widget.FixedRecyclerView;
import callara.client.android.utils.NetworkUtils;
import callara.client.android.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The title shown for this page comes from getTitle, which implements ShowFragment.ITitleFragment.
 */
public class MomentsFragment extends PetstarFragment implements ShowFragment.ITitleFragment{
    private PullToRefreshView mPullToRefreshView;
    private FixedRecyclerView mRecyclerView;
    private MomentsMainHeadItem mAdapterHeadItem;
    private HotPostAdapter mHotPostAdapter;

    private List<AdBean> mAdBeans;
    private MomentsMainCirclesBean mMomentsMainCirclesBean;
    /**
     * The arrow in the head item toggles this, and it is reset to false whenever new circle data
     * arrives from cache or network.
     */
    private boolean isShowAllCircles;
    /**
     * A CheckDataEvent sets this so that the next onSafeCheckData reloads circles and ads whatever
     * their state or the visibility. onSafeCheckData then clears it.
     */
    private boolean isNeedForceRefreshData;

    /**
     * Built in initView; it asks for post pages through the two overridden hooks and hands the
     * results to the listener from getListener.
     */
    private PageDataLoader<GetMomentRecommondPostListBean> mPostsPageDataLoader;

    /**
     * Each request's controller is kept so a new request of the same kind can cancel the one still
     * running.
     */
    private Controller mGetAdsDataController;
    private Controller mGetCircleListController;
    private Controller mGetPostsListController;
    /**
     * These flags are true between a request's onStart and its onComplete or onError.
     * onSafeCheckData reads them so it does not start a duplicate load.
     */
    private boolean isRequestingAds;
    private boolean isRequestingData;

    public static MomentsFragment newInstance() {
        return new MomentsFragment();
    }

    @Nullable
    @Override
    public View onSafeCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Asks the activity's skin module, if there is one, to record the views created from here
        // on, so they can be restyled when the skin changes.
        if(((MainActivity)getActivity()).getSkinModule()!=null){
            ((MainActivity)getActivity()).getSkinModule().isNeedRecordChangeView = true;
        }
        // Inflated with a null parent, so the view is returned unattached and the container
        // attaches it.
        return inflater.inflate(R.layout.fragment_moments, null);
    }

    @Override
    public void onSafeViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        // Registers the new view tree with the skin module, then stops recording so later views
        // are not added.
        if(((MainActivity)getActivity()).getSkinModule()!=null){
            ((MainActivity)getActivity()).getSkinModule().createSkinView(view);
            ((MainActivity)getActivity()).getSkinModule().isNeedRecordChangeView = false;
        }
        initView(getRootView());
    }

    @Override
    protected void onSafeVisibilityChanged(boolean visible, boolean invokeSetUserVisibleHint) {
        super.onSafeVisibilityChanged(visible, invokeSetUserVisibleHint);
        // Data is checked only when the fragment becomes visible through the user-visible-hint
        // path, not on every visibility change.
        if (visible && invokeSetUserVisibleHint) {
            checkData();
        }
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // The matching unregister is in onSafeRelease; until then the four onEventMainThread
        // handlers receive events on the main thread.
        EventBusUtil.getInstance().getCommonEventBus().register(this);
    }

    @Override
    protected void onSafePostResume() {
        super.onSafePostResume();
        // The head item is an anonymous subclass so it can read and change this fragment's fields
        // directly: ads, circles and the show-all flag.
        mAdapterHeadItem = new MomentsMainHeadItem(getActivity(), mRecyclerView) {
            @Override
            public void onClickLoadFailView() {
                loadCircleData(true);
            }

            @Override
            public int getLoadingViewHeight() {
                // Loading-view height is the list's measured height passed through px2dp, minus
                // 96. If px2dp yields 640, the loading view gets 544.
                return ScreenUtils.px2dp(getContext(), mRecyclerView.getMeasuredHeight()) - 96;
            }

            @Override
            public Activity getCurrentActivity() {
                return getActivity();
            }

            @Override
            public List<AdBean> getAdsData() {
                return mAdBeans;
            }

            @Override
            public MomentsMainCirclesBean getMomentsMainHeadBean() {
                return mMomentsMainCirclesBean;
            }

            @Override
            public void onClickArrow() {
                // Flips between showing all of the user's circles and the shorter list, then
                // redraws only the my-circles part.
                isShowAllCircles = !isShowAllCircles;
                mAdapterHeadItem.updateMyCircles();
            }

            @Override
            public boolean isShowAllCircles() {
                return isShowAllCircles;
            }

            @Override
            public void onJoinMoment(final MomentsRecommendBean model) {
                // Logs a join statistic, then sends the join request with the circle and its post
                // count. The listener only shows a success or error toast.
                StatisticsController.getInstance().onStatisticsEvent((CommonStatistics.newCommonStatistics(CommonStatistics.RECOMMEND_MOMENTS_JOIN)));
                Controller momentsJoinController = MomentsController.getInstance().joinMoments(getLoginAccount(), model.circle, model.postCount, new Listener<Boolean>() {
                    @Override
                    public void onComplete(Controller controller) {
                         ToastUtils.show(BaseApplication.app, PetStringUtil.getString(R.string.moments_join_success));
                    }

                    @Override
                    public void onError(Controller controller, ClientException e) {
                        ToastUtils.show(BaseApplication.app, e.getDetail());
                    }
                });
                // Registered with the fragment in the same way as every other request in this
                // class.
                registController(momentsJoinController);
            }
        };
        // The adapter starts with no posts; its head view is the mAdapterHeadItem just created.
        mHotPostAdapter = new HotPostAdapter(null);
        mRecyclerView.setAdapter(mHotPostAdapter);
        // Passes the head item to the loader again now that it exists; the call in initView passed
        // whatever the field held at that moment.
        mPostsPageDataLoader.setDepositLoadingViewHeadItem(mAdapterHeadItem);
    }

    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
        // Circles load, cache allowed, when the page is visible, nothing has been loaded and no
        // request is running. The force flag bypasses all three conditions. For example, visible
        // with mMomentsMainCirclesBean null and isRequestingData false starts a load.
        if ((isVisibleToUser() && mMomentsMainCirclesBean == null && !isRequestingData) || isNeedForceRefreshData) {
            loadCircleData(true);
        }
        // The same rule applies to ads: a null mAdBeans means nothing has arrived yet.
        if ((isVisibleToUser() && mAdBeans == null && !isRequestingAds) || isNeedForceRefreshData) {
            loadAdvertsData();
        }
        // The flag is cleared only after both checks have read it, so one forced check reloads
        // both.
        isNeedForceRefreshData = false;
    }

    public void jumpToListHead() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    private void loadAdvertsData() {
        // Visitor accounts never request ads, so mAdBeans stays null and each check returns here
        // again.
        if (getLoginAccount().isVistor()) {
            return;
        }
        // Any earlier ad request is cancelled, so only the newest response updates the banner.
        cancelController(mGetAdsDataController);
        mGetAdsDataController = BusinessControllers.getInstance().getAdverts(getLoginAccount(), true, false, AdBean.ADS_TYPE_MOMENTS, new Listener<AdListBean>() {
            @Override
            public void onStart(Controller controller) {
                isRequestingAds = true;
            }

            @Override
            public void onCacheComplete(Controller controller, AdListBean result) {
                // Cached and fresh results are handled the same way: both replace mAdBeans and
                // rebind the banner, skipped if the fragment has no activity.
                if (getActivity() != null) {
                    mAdBeans = result.ads;
                    mAdapterHeadItem.bindBannerData(mAdBeans);
                }
            }

            @Override
            public void onNext(Controller controller, AdListBean result) {
                if (getActivity() != null) {
                    mAdBeans = result.ads;
                    mAdapterHeadItem.bindBannerData(mAdBeans);
                }
            }

            @Override
            public void onComplete(Controller controller) {
                isRequestingAds = false;
            }

            // Ad errors are shown to no one; only the request flag is cleared, so a later check
            // can try again.
            @Override
            public void onError(Controller controller, ClientException e) {
                //不显示错误
                isRequestingAds = false;
            }
        });
        registController(mGetAdsDataController);
    }

    /**
     * needCache is true for automatic loads and false for pull-to-refresh. It is also passed to
     * the first post-page load after fresh circles arrive.
     */
    private void loadCircleData(final boolean needCache) {
        cancelController(mGetCircleListController);
        mGetCircleListController = MomentsController.getInstance().getMomentsHomePageList(getLoginAccount(), needCache, new Listener<MomentsMainCirclesBean>() {
            @Override
            public void onStart(Controller controller) {
                isRequestingData = true;
            }

            @Override
            public void onCacheComplete(Controller controller, MomentsMainCirclesBean result) {
                if (getActivity() != null) {
                    // New circle data collapses the list back to the short view before the head
                    // redraws.
                    isShowAllCircles = false;
                    mMomentsMainCirclesBean = result;
                    mAdapterHeadItem.onUpdateViews();
                }
            }

            @Override
            public void onCacheFail(Controller controller) {
                super.onCacheFail(controller);
                // If the cache had nothing and nothing is shown yet, the head shows its loading
                // state until the network answers.
                if (mMomentsMainCirclesBean == null) {
                    mAdapterHeadItem.setLoading(true);
                }
            }

            @Override
            public void onNext(Controller controller, MomentsMainCirclesBean result) {
                if (getActivity() != null) {
                    isShowAllCircles = false;
                    mMomentsMainCirclesBean = result;
                    mAdapterHeadItem.setLoading(false);
                    mAdapterHeadItem.onUpdateViews();
                    // Posts are fetched only after fresh circle data, so a refresh reloads the
                    // head first and then the posts, using the same cache choice.
                    mPostsPageDataLoader.loadFirstPageData(needCache);
                }
            }

            @Override
            public void onComplete(Controller controller) {
                if (getActivity() != null) {
                    // The flag is cleared only while attached; a response that arrives after
                    // detach leaves it true.
                    isRequestingData = false;
                }
            }

            @Override
            public void onError(Controller controller, ClientException e) {
                if (getActivity() != null) {
                    isRequestingData = false;
                    // With no circles ever loaded, the failure is shown inside the head item. If
                    // circles are already on screen, the error is toasted and posts are still
                    // loaded, cache allowed.
                    mPullToRefreshView.setRefreshFail();
                    if (mMomentsMainCirclesBean == null) {
                        mAdapterHeadItem.setLoadedFailed(e.getDetail());
                    } else {
                        ToastUtils.show(getContext(), e.getDetail());
                        mPostsPageDataLoader.loadFirstPageData(true);
                    }
                }
            }
        });
        registController(mGetCircleListController);
    }

    private void initView(View view) {
        mRecyclerView = (FixedRecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Position 0 is the head item, so no divider is drawn above it; other positions use the
        // decoration's default rule.
        mRecyclerView.addItemDecoration(new DividerDecoration(getContext(), Color.LTGRAY) {
            @Override
            public boolean isNeedDivider(int position) {
                return position == 0 ? false : super.isNeedDivider(position);
            }
        });
        // Item animations are disabled for this list.
        mRecyclerView.setItemAnimator(null);

        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads ads and reloads circles without cache. The post list
                // follows from the circle onNext, not from here.
                loadAdvertsData();
                loadCircleData(false);
            }
        });

        // Pages hold 20 posts; the last argument is 5 on Wi-Fi and 2 otherwise.
        mPostsPageDataLoader = new PageDataLoader<GetMomentRecommondPostListBean>(mRecyclerView, true, 20, NetworkUtils.isWifiConnected(getContext()) ? 5 : 2) {
            @Override
            protected void onLoadFirstPageData(Listener<GetMomentRecommondPostListBean> listener, boolean isLoadFromCache, long id, int pageNum, int pageSize) {
                cancelController(mGetPostsListController);
                mGetPostsListController = MomentsController.getInstance().getMomentsRecommendPostsList(getLoginAccount(), isLoadFromCache, pageNum, pageSize, listener);
                registController(mGetPostsListController);
            }

            @Override
            protected void onLoadNextPageData(Listener<GetMomentRecommondPostListBean> listener, long id, int pageNum, int pageSize) {
                cancelController(mGetPostsListController);
                mGetPostsListController = MomentsController.getInstance().getMomentsRecommendPostsList(getLoginAccount(), false, pageNum, pageSize, listener);
                registController(mGetPostsListController);
            }
        };
        // The loader is also given the pull-to-refresh view, and getListener's listener as the
        // delegate that receives every page result.
        mPostsPageDataLoader.setDepositLoadingViewHeadItem(mAdapterHeadItem);
        mPostsPageDataLoader.setDepositPullToRefreshView(mPullToRefreshView);
        mPostsPageDataLoader.setDelegateLoadListener(getListener());
    }

    /**
     * The same listener serves first and next pages; isLoadFirstData tells them apart, so a first
     * page replaces the list and a later page appends to it.
     */
    private Listener<GetMomentRecommondPostListBean> getListener() {
        return new Listener<GetMomentRecommondPostListBean>() {
            @Override
            public void onCacheComplete(Controller controller, GetMomentRecommondPostListBean result) {
                // Cached pages only fill the adapter; the load-more decisions are made in onNext
                // on fresh data.
                if (getActivity() != null && result.posts != null) {
                    if (mPostsPageDataLoader.isLoadFirstData()) {
                        mHotPostAdapter.setData(result.posts);
                    } else {
                        mHotPostAdapter.addDatas(result.posts);
                    }
                }
            }

            @Override
            public void onNext(Controller controller, GetMomentRecommondPostListBean result) {
                if (getActivity() != null) {
                    if (result.posts != null) {
                        if (mPostsPageDataLoader.isLoadFirstData()) {
                            mHotPostAdapter.setData(result.posts);
                        } else {
                            mHotPostAdapter.addDatas(result.posts);
                        }
                    }
                    // Load-more stays on while the last page was non-empty and fewer posts are
                    // held than the server's count. For example, with count 50 and 20 held it is
                    // enabled; if the page came back empty or 50 are held, it is disabled.
                    if (result.posts != null && !result.posts.isEmpty() && mHotPostAdapter.getDataCount() < result.count) {
                        if (!mPostsPageDataLoader.isLoadMoreEnabled()) {
                            mPostsPageDataLoader.setLoadMoreEnabled(true);
                            // The footer depends on isLoadMoreEnabled in hasFootView, so the
                            // adapter's head and footer are refreshed after the flag changes.
                            mHotPostAdapter.updateHeaderAndFooter();
                        }
                        // A short first page is topped up at once. For example, 15 posts against a
                        // page size of 20, with count 50, fetches the next page straight away.
                        if (mPostsPageDataLoader.isLoadFirstData() && mHotPostAdapter.getDataCount() < mPostsPageDataLoader.getPageSize()) {
                            mPostsPageDataLoader.loadNextPageData();
                        }
                    } else {
                        if (mPostsPageDataLoader.isLoadMoreEnabled()) {
                            mPostsPageDataLoader.setLoadMoreEnabled(false);
                            mHotPostAdapter.updateHeaderAndFooter();
                        }
                    }
                }
            }

            @Override
            public void onComplete(Controller controller) {
                // This runs after both success and failure; if no posts are held at all, the head
                // item shows the no-data text.
                if (mHotPostAdapter.isDataEmpty()) {
                    mAdapterHeadItem.setNoDataView(PetStringUtil.getString(R.string.loading_no_data));
                }
            }

            @Override
            public void onError(Controller controller, ClientException e) {
                if (getActivity() != null) {
                    mPullToRefreshView.setRefreshFail();
                    // The failure goes into the head item only when the list is empty; otherwise
                    // the posts stay visible and the error is toasted.
                    if (mHotPostAdapter.isDataEmpty()) {
                        mAdapterHeadItem.setLoadedFailed(e.getDetail());
                    } else {
                        ToastUtils.show(getContext(), e.getDetail());
                    }
                }
            }
        };
    }

    @Override
    public String getTitle() {
        return PetStringUtil.getString(R.string.my_poster_moment_post);
    }

    /**
     * Forwarded to the head item only once it has been created.
     */
    public void onSkinChange(){
        if(mAdapterHeadItem!=null){
            mAdapterHeadItem.onSkinChange();
        }
    }

    @Override
    protected void onSafeRelease() {
        // The ad and circle requests are cancelled, the loader is released and the event-bus
        // registration from onSafePostCreate is removed.
        super.onSafeRelease();
        cancelController(mGetAdsDataController);
        cancelController(mGetCircleListController);
        if (mPostsPageDataLoader != null) {
            mPostsPageDataLoader.release();
        }
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
    }

    @Override
    public void onSafeDestroy() {
        super.onSafeDestroy();
        // Releases the adapter through the base fragment when the fragment is destroyed.
        releaseCommonAdapter(mHotPostAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckDataEvent event) {
        if (getActivity() != null) {
            isNeedForceRefreshData = true;
            checkData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MomentsJoinEvent event) {
        if (getActivity() == null) {
            return;
        }
        if (mAdapterHeadItem == null ||
                mAdapterHeadItem.isRecommondCirclesEmpty()
                || mAdapterHeadItem.isMineCirclesisEmpty()) {
            return;
        }
        List<MomentsRecommendBean> monentsList = mAdapterHeadItem.getRecommondCirclesData();
        if (monentsList != null && !monentsList.isEmpty()) {
            int count = monentsList.size();
            for (int i = 0; i < count; i++) {
                MomentsRecommendBean moments = monentsList.get(i);
                // Only the first recommended circle with the joined id is updated; its row alone
                // is redrawn.
                if (moments.circle.id == event.moments.id) {
                    moments.setJoin(true);
                    mAdapterHeadItem.updateRecommondCirclesAdapterItem(i);
                    break;
                }
            }
        }

        if (mMomentsMainCirclesBean.myCircles == null) {
            mMomentsMainCirclesBean.myCircles = new ArrayList<>();
        }
        MomentsMineBean momentsMineBean = new MomentsMineBean();
        momentsMineBean.circle = event.moments;
        momentsMineBean.postCount = event.postCount;
        // Prepends in the same list object by copying, clearing and re-adding. For example, [A, B]
        // becomes [new, A, B], and the head item is rebound to that list.
        List<MomentsMineBean> oldMoments = new ArrayList<>(mMomentsMainCirclesBean.myCircles);
        mMomentsMainCirclesBean.myCircles.clear();
        mMomentsMainCirclesBean.myCircles.add(momentsMineBean);
        mMomentsMainCirclesBean.myCircles.addAll(oldMoments);
        mAdapterHeadItem.bindMineCircleData(mMomentsMainCirclesBean.myCircles);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MomentsQuitEvent event) {
        if (getActivity() == null) {
            return;
        }
        if (mAdapterHeadItem == null ||
                mAdapterHeadItem.isRecommondCirclesEmpty()
                || mAdapterHeadItem.isMineCirclesisEmpty()) {
            return;
        }
        List<MomentsRecommendBean> monentsList = mAdapterHeadItem.getRecommondCirclesData();
        if (monentsList != null && !monentsList.isEmpty()) {
            int count = monentsList.size();
            for (int i = 0; i < count; i++) {
                MomentsRecommendBean moments = monentsList.get(i);
                if (moments.circle.id == event.momentsId) {
                    moments.setJoin(false);
                    mAdapterHeadItem.updateRecommondCirclesAdapterItem(i);
                    break;
                }
            }
        }

        // With no circles of the user's own, there is nothing to remove.
        if (mMomentsMainCirclesBean.myCircles == null || mMomentsMainCirclesBean.myCircles.isEmpty()) {
            return;
        }

        List<MomentsMineBean> mineMonentsList = mMomentsMainCirclesBean.myCircles;
        int count = mineMonentsList.size();
        for (int i = 0; i < count; i++) {
            MomentsMineBean mineMoments = mineMonentsList.get(i);
            if (mineMoments.circle.id == event.momentsId) {
                // The loop stops at the first removal; count was taken before the list shrank, so
                // going on would read past its end.
                mMomentsMainCirclesBean.myCircles.remove(i);
                mAdapterHeadItem.updateMyCircles();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MomentsPostPublishCompleteEvent event) {
        if (getActivity() == null) {
            return;
        }
        if (mAdapterHeadItem == null ||
                mAdapterHeadItem.isRecommondCirclesEmpty()
                || mAdapterHeadItem.isMineCirclesisEmpty()) {
            return;
        }
        List<MomentsRecommendBean> monentsList = mAdapterHeadItem.getRecommondCirclesData();
        if (monentsList != null && !monentsList.isEmpty()) {
            int count = monentsList.size();
            for (int i = 0; i < count; i++) {
                MomentsRecommendBean moments = monentsList.get(i);
                if (moments.circle.id == event.momentsId) {
                    // Only the count is changed; the row at that index is redrawn rather than the
                    // whole head.
                    moments.postCount++;
                    mAdapterHeadItem.updateRecommondCirclesAdapterItem(i);
                    break;
                }
            }
        }

        List<MomentsMineBean> mineMonentsList = mAdapterHeadItem.getMineCirclesData();
        if (mineMonentsList != null && !mineMonentsList.isEmpty()) {
            int count = mineMonentsList.size();
            for (int i = 0; i < count; i++) {
                MomentsMineBean moments = mineMonentsList.get(i);
                if (moments.circle.id == event.momentsId) {
                    moments.postCount++;
                    mAdapterHeadItem.updateMineCirclesAdapterItem(i);
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MomentsPostDeleteEvent event) {
        if (getActivity() == null) {
            return;
        }
        if (mHotPostAdapter == null) {
            return;
        }
        List<MomentsPostBean> momentsPosts = mHotPostAdapter.getData();
        int count = momentsPosts.size();
        for (int i = 0; i < count; i++) {
            MomentsPostBean bean = momentsPosts.get(i);
            if (bean.id == event.momentsPostId && bean.circle.id == event.momentsId) {
                mHotPostAdapter.removeData(i);
                break;
            }
        }
    }

    /**
     * A post adapter whose head view is always the shared head item.
     */
    private class HotPostAdapter extends CommonRcvAdapter<MomentsPostBean> {
        protected HotPostAdapter(List<MomentsPostBean> datas) {
            super(datas);
        }

        @Override
        public boolean hasHeadView() {
            return true;
        }

        @Override
        public AdapterHeadItem onCreateHeadItem() {
            return mAdapterHeadItem;
        }

        @Override
        public boolean hasFootView() {
            // The footer shows only while load-more is enabled, at least one post is held and the
            // loader is fetching. An empty list never gets a footer.
            return mPostsPageDataLoader.isLoadMoreEnabled() && getDataCount() > 0 && mPostsPageDataLoader.isLoadingData();
        }

        @Override
        public AdapterFootItem onCreateFootItem() {
            // A new footer item is created each time the adapter asks for one.
            return new LoadMoreFootItem(getActivity(), mRecyclerView);
        }

        @Override
        public AdapterItem<MomentsPostBean> onCreateItem(int viewType) {
            return new MomentsHotPostItem() {
                @Override
                public void onClickItem(MomentsPostBean model, int position) {
                    // Posts without a circle are ignored, because the detail screen needs the
                    // circle id as well as the post id.
                    if (model == null || model.circle == null) {
                        return;
                    }
                    StatisticsController.getInstance().onStatisticsEvent((CommonStatistics.newCommonStatistics(CommonStatistics.HOT_POST_CLICK_DETAIL)));
                    MomentsPostDetailActivity.launch(getActivity(), model.circle.id, model.id, true);
                }

                @Override
                public boolean isShowSeparationHotLine() {
                    // Only the item whose position field is 0 shows the separation line.
                    return position == 0;
                }

                @Override
                public void onClickImage(MomentsPostBean momentsPost, String[] imageUrls, int position) {
                    // The image viewer opens only when there is at least one image URL, starting
                    // at the tapped position.
                    if (imageUrls != null && imageUrls.length > 0) {
                        ShowImagesActivity.launchToPosition(getActivity(), imageUrls, position);
                    }
                }

                @Override
                public void onClickUserInfo(MomentsPostBean model, int position) {
                    // The user page opens only if the post carries a user.
                    if (model != null && model.user != null) {
                        UserSpaceActivity.launch(getActivity(), model.user.uid, model.user);
                    }
                }

                @Override
                public void onClickMoments(MomentsPostBean model, MomentsBean moments) {
                    // Opening a circle logs a statistic first; the detail screen is launched with
                    // 0 as its last argument.
                    if (moments != null) {
                        StatisticsController.getInstance().onStatisticsEvent((CommonStatistics.newCommonStatistics(CommonStatistics.HOT_POST_CLICK_MOMENTS)));
                        MomentsDetailActivity.launch(getActivity(), moments, 0);
                    }
                }
            };
        }
    }
}
