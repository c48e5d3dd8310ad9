/*
 * Shows a two-column grid of pets that the user's friends liked, fetched page by page from
 * ShareController through a PageDataLoader, with pull-to-refresh and load-more. The loader's two
 * callbacks start requests, and every result goes to mDateResponseListener, which replaces or
 * appends adapter data and switches load-more on or off. Like and unlike events from the common
 * event bus patch the matching item in place. The activity registers for those events in
 * onSafePostCreate and unregisters in onSafeRelease. Item clicks open user, pet or share-detail
 * screens, or send like and unlike requests while playing heart animations.
 */
package callara.client.android.petstar.ui.shares;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.FriendLikePetBean;
import callara.client.android.library.bean.PetBean;
import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.controller.ShareController;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.share.ShareLikeEvent;
import callara.client.android.library.events.share.ShareUnLikeEvent;
import callara.client.android.library.http.bean.GetFriendsLikePetsBean;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.InterceptUtils;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.loader.PageDataLoader;
import callara.client.android.petstar.ui.adapteritem.LoadMoreFootItem;
import callara.client.android.petstar.ui.person.UserSpaceActivity;
import callara.client.android.petstar.ui.pet.PetSpaceActivity;
import callara.client.android.petstar.ui.shares.adapteritem.FriendLikePetItem;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.adapter.CommonHeaderSpanSizeLookup;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.decoration.GridItemDecoration;
import callara.client.android.uilibrary.publicview.LoadingView;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.uilibrary.widget.ShareLikeAnimView;
import callara.client.android.utils.ActivitiesHelper;
import callara.client.android.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the IShareLoadMore target, whose loadMore fetches the next page once a position
 * past the middle of the list is reached.
 */
public class FriendsLikePetsActivity extends PetstarActivity implements IShareLoadMore {
    
    private RecyclerView mRecyclerView;
    private FriendsLikePetAdapter mFriendsAdapter;
    
    /**
     * The most recent page request. Each new page request cancels it first, so only one list
     * request is tracked at a time, and onSafeRelease cancels it too.
     */
    private Controller mLastController;
    /**
     * The running unlike animation, kept so that a new like or unlike tap can cancel it before
     * another animation starts.
     */
    private AnimatorSet unLikeAnimatorSet = null;
    private PageDataLoader<GetFriendsLikePetsBean> mFriendLikePageDataLoader;
    
    /**
     * Does nothing when activity is null.
     */
    public static void launch(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, FriendsLikePetsActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_near_pet);
        
        initView();
    }
    
    private void initView() {
        initTitleBar();

        LoadingView loadingView = (LoadingView) findViewById(R.id.loadingView);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.addItemDecoration(new GridItemDecoration(
                ContextCompat.getDrawable(BaseApplication.app, R.drawable.divider_bg),
                ContextCompat.getDrawable(BaseApplication.app, R.drawable.divider_vertical)
        ));


        // Two columns. The span lookup is attached further down, because it needs the adapter,
        // which does not exist yet.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // With no item animator, the updateItem calls from the like and unlike handlers redraw a
        // cell without RecyclerView's change animation.
        mRecyclerView.setItemAnimator(null);

        PullToRefreshView pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        // The listener reads mFriendLikePageDataLoader, which is assigned only below. This works
        // because the callback runs on a user pull, after initView has finished.
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes false, unlike initData's true. The flag reaches ShareController as
                // isFirst.
                mFriendLikePageDataLoader.loadFirstPageData(false);
            }
        });

        // The trailing argument is 5 on Wi-Fi and 2 otherwise. The 20 is passed as given.
        mFriendLikePageDataLoader = new PageDataLoader<GetFriendsLikePetsBean>(mRecyclerView,
                true, 20, NetworkUtils.isWifiConnected(getContext()) ? 5 : 2) {
            @Override
            protected void onLoadNextPageData(Listener<GetFriendsLikePetsBean> listener, long pageNo,
                    int pageNum, int pageSize) {
                cancelController(mLastController);
                // Next pages always pass false for isFirst. Only onLoadFirstPageData forwards the
                // loader's flag.
                mLastController = ShareController.getInstance().getFriendsLikePets(getLoginAccount(),
                        false, pageNum, pageSize, listener);
                registController(mLastController);
            }
            
            @Override
            protected void onLoadFirstPageData(Listener<GetFriendsLikePetsBean> listener, boolean isFirst,
                    long pageNo, int pageNum, int pageSize) {
                cancelController(mLastController);
                mLastController = ShareController.getInstance().getFriendsLikePets(getLoginAccount(),
                        isFirst, pageNum, pageSize, listener);
                registController(mLastController);
            }
        };
        // The loader drives the refresh and loading views, and mDateResponseListener receives
        // every cache and network result.
        mFriendLikePageDataLoader.setDepositPullToRefreshView(pullToRefreshView);
        mFriendLikePageDataLoader.setDepositLoadingView(loadingView);
        mFriendLikePageDataLoader.setDelegateLoadListener(mDateResponseListener);
        
        // Starts with no data. The response listener fills it through setData or addDatas.
        mFriendsAdapter = new FriendsLikePetAdapter(null);
        CommonHeaderSpanSizeLookup headerSpanSizeLookup = new CommonHeaderSpanSizeLookup(mFriendsAdapter, gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(headerSpanSizeLookup);
        mRecyclerView.setAdapter(mFriendsAdapter);
    }
    
    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // Registered after creation, because both event handlers read mFriendsAdapter, which
        // initView has already built.
        EventBusUtil.getInstance().getCommonEventBus().register(this);
    }
    
    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
        // Fetches only when nothing is shown and no load is running, so returning to the screen
        // neither refetches a filled list nor starts a second request.
        if (mFriendsAdapter.isDataEmpty() && !mFriendLikePageDataLoader.isLoadingData()) {
            initData();
        }
    }
    
    /**
     * Scans the list for the first item whose share id matches the event, marks it liked, and puts
     * the current user at the head of its likers. Only that one row is redrawn. For example,
     * likeNum 3 becomes 4. A null likes list is created first so that addFirst cannot fail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareLikeEvent event) {
        Account account = getLoginAccount();
        List<FriendLikePetBean> datas = mFriendsAdapter.getData();
        int count = datas.size();
        for (int i = 0; i < count; i++) {
            FriendLikePetBean psb = datas.get(i);
            if (psb.share.id == event.share.id) {
                psb.share.isLike = 1;
                psb.share.likeNum++;
                if (psb.share.likes == null) {
                    psb.share.likes = new LinkedList<>();
                }
                psb.share.likes.addFirst(account.makeUserBean());
                mFriendsAdapter.updateItem(i);
                break;
            }
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareUnLikeEvent event) {
        Account account = getLoginAccount();
        List<FriendLikePetBean> datas = mFriendsAdapter.getData();
        int count = datas.size();
        for (int i = 0; i < count; i++) {
            FriendLikePetBean psb = datas.get(i);
            if (psb.share.id == event.share.id) {
                psb.share.isLike = 0;
                psb.share.likeNum = Math.max(0, psb.share.likeNum - 1);
                if (psb.share.likes != null) {
                    // makeUserBean builds a new bean, so the removal matches an existing liker
                    // only through UserBean.equals.
                    psb.share.likes.remove(account.makeUserBean());
                }
                mFriendsAdapter.updateItem(i);
                break;
            }
        }
    }

    /**
     * Passes true as isFirst, unlike a pull refresh.
     */
    private void initData() {
        mFriendLikePageDataLoader.loadFirstPageData(true);
    }

    /**
     * Shared handler for every page. The loader's isLoadFirstData decides whether a result
     * replaces the list or extends it.
     */
    private Listener<GetFriendsLikePetsBean> mDateResponseListener = new Listener<GetFriendsLikePetsBean>() {
        @Override
        public void onCacheComplete(Controller controller, GetFriendsLikePetsBean result) {
            // A null or empty cached list leaves the current data as it is.
            if (result.friendsLikes != null && !result.friendsLikes.isEmpty()) {
                if (mFriendLikePageDataLoader.isLoadFirstData()) {
                    mFriendsAdapter.setData(result.friendsLikes);
                } else {
                    mFriendsAdapter.addDatas(result.friendsLikes);
                }
            }
        }

        @Override
        public void onNext(Controller controller, GetFriendsLikePetsBean result) {
            if (result.friendsLikes != null && !result.friendsLikes.isEmpty()) {
                if (mFriendLikePageDataLoader.isLoadFirstData()) {
                    mFriendsAdapter.setData(result.friendsLikes);
                } else {
                    mFriendsAdapter.addDatas(result.friendsLikes);
                    // When a screen implementing ISharePushMore is on top, the ids of the appended
                    // items are passed to it in page order. For example, a page of shares 7, 9 and
                    // 12 pushes the list [7, 9, 12].
                    Activity topActivity = ActivitiesHelper.getInstance().getTopActivity();
                    if (topActivity != null && topActivity instanceof ISharePushMore) {
                        List<Long> shareIds = new ArrayList<>();
                        int count = result.friendsLikes.size();
                        for (int i = 0; i < count; i++) {
                            shareIds.add(result.friendsLikes.get(i).share.id);
                        }
                        ((ISharePushMore) topActivity).pushMore(shareIds);
                    }
                }
            } else if (mFriendLikePageDataLoader.isLoadFirstData()) {
                // A first page with no items clears whatever an earlier load showed.
                mFriendsAdapter.clearDatas();
            }

            // More remain when this page had items and fewer than result.count are loaded. For
            // example, with count 45, the list keeps load-more after 20 or 40 items and drops it
            // at 45.
            if ((result.friendsLikes != null && !result.friendsLikes.isEmpty())
                    && mFriendsAdapter.getDataCount() < result.count) {
                if (!mFriendLikePageDataLoader.isLoadMoreEnabled()) {
                    mFriendLikePageDataLoader.setLoadMoreEnabled(true);
                    // hasFootView depends on isLoadMoreEnabled, so header and footer are refreshed
                    // whenever the flag flips.
                    mFriendsAdapter.updateHeaderAndFooter();
                }
                // If the first page came back shorter than the page size while the server reports
                // more, the next page is fetched at once. For example, 12 of 30 items with page
                // size 20 triggers another load.
                if (mFriendLikePageDataLoader.isLoadFirstData() && mFriendsAdapter.getDataCount() < mFriendLikePageDataLoader.getPageSize()) {
                    mFriendLikePageDataLoader.loadNextPageData();
                }
            } else {
                // An empty page, or one that reaches result.count, turns load-more off.
                if (mFriendLikePageDataLoader.isLoadMoreEnabled()) {
                    mFriendLikePageDataLoader.setLoadMoreEnabled(false);
                    mFriendsAdapter.updateHeaderAndFooter();
                }
            }
        }

        @Override
        public void onComplete(Controller controller) {
            // Shows the empty-state text only when nothing was loaded, and skips it when
            // getActivity() returns null.
            if (getActivity() != null && mFriendsAdapter.isDataEmpty()) {
                mFriendLikePageDataLoader.setUINoDataVisible(PetStringUtil.getString(R.string.pet_text_866));
            }
        }

        @Override
        public void onError(Controller controller, ClientException exception) {
            // With an empty list, the failure replaces the content. Otherwise the loaded items
            // stay and the error only appears as a toast.
            if (mFriendsAdapter.isDataEmpty()) {
                mFriendLikePageDataLoader.setUILoadFail(exception.getDetail());
            } else {
                ToastUtils.show(getContext(), exception.getDetail());
            }
        }
    };
    
    /**
     * Cancels any unlike animation still running before building and starting a new one.
     */
    private void showUnLikeAnim(View heartLeft, View heartRight, View like) {
        if (unLikeAnimatorSet != null) {
            unLikeAnimatorSet.cancel();
        }
        unLikeAnimatorSet = SharesUtil.getUnLikeAnim(heartLeft, heartRight, like, null);
        unLikeAnimatorSet.start();
    }
    
    /**
     * A like tap stops a pending unlike animation so the two don't overlap. A null heart view
     * skips the like animation.
     */
    private void showLikeAnim(ShareLikeAnimView heart) {
        if (unLikeAnimatorSet != null) {
            unLikeAnimatorSet.cancel();
        }
        if (heart != null) {
            heart.starLikeAnim();
        }
    }
    
    private class FriendsLikePetAdapter extends CommonRcvAdapter<FriendLikePetBean> {
        protected FriendsLikePetAdapter(List<FriendLikePetBean> data) {
            super(data);
        }

        @Override
        public AdapterItem<FriendLikePetBean> onCreateItem(int viewType) {
            // heart, heartLeft, heartRight, tvShareLike and centerHeartLike are views held by
            // FriendLikePetItem and are used here unqualified.
            return new FriendLikePetItem() {
                @Override
                protected void onClickUser(FriendLikePetBean model, int position) {
                    UserBean userBean = model.user;
                    if (userBean != null) {
                        UserSpaceActivity.launch(FriendsLikePetsActivity.this, userBean.uid, userBean);
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12080));
                    }
                }

                @Override
                protected void onClickPet(FriendLikePetBean model, int position) {
                    UserBean userBean = model.user;
                    if (userBean != null) {
                        // Opens the space of the first pet in the user's pets list.
                        PetBean petBean = userBean.pets.get(0);
                        if (petBean != null) {
                            PetSpaceActivity.launch(FriendsLikePetsActivity.this, petBean.id, petBean.uid, userBean);
                            StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12081));
                        }
                    }
                }

                @Override
                protected void onClickContent(FriendLikePetBean model, int position) {
                    ShareBean shareBean = model.share;
                    if (shareBean != null) {
                        // Passes the ids of the whole list together with the tapped position, so
                        // the detail screen opens at this item.
                        ShareListDetailActivity.launch(getActivity(), getShareIds(), position);
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12083));
                    }
                }

                @Override
                protected void onClickLike(FriendLikePetBean model, int position) {
                    ShareBean shareBean = model.share;
                    // Runs only when there is a share and both InterceptUtils checks return false.
                    if (shareBean != null && !InterceptUtils.interceptVistor() && !InterceptUtils.interceptAvatar()) {
                        // Toggles from the current state. No listener is passed, so this list's
                        // like state changes only through the two event handlers above.
                        if (shareBean.isLike()) {
                            showUnLikeAnim(heartLeft, heartRight, tvShareLike);
                            registController(ShareController.getInstance().unlikeShare(getLoginAccount(), shareBean, null));
                        } else {
                            showLikeAnim(heart);
                            registController(ShareController.getInstance().likeShare(getLoginAccount(), shareBean, null));
                        }
                    }
                }

                @Override
                protected void OnSingleClickShare(FriendLikePetBean model, int position) {
                    ShareBean share = model.share;
                    if (share != null) {
                        ShareListDetailActivity.launch(getActivity(), getShareIds(), position);
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12083));
                    }
                }

                @Override
                protected void OnDoubleClickShare(FriendLikePetBean model, int position) {
                    ShareBean share = model.share;
                    if (share != null) {
                        if (!InterceptUtils.interceptAvatar()) {
                            if (!AccountManager.getInstance().getLoginAccount().isVistor()) {
                                if (!share.isLike()) {
                                    registController(ShareController.getInstance().likeShare(
                                            getLoginAccount(), share, null));
                                }
                                StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12082));
                            }
                            SharesUtil.showLikeAnim(centerHeartLike);
                        }
                    }
                }
            };
        }

        @Override
        public boolean hasFootView() {
            // The footer appears only while load-more is enabled, the list has items and a load is
            // running.
            return mFriendLikePageDataLoader.isLoadMoreEnabled() && getDataCount() > 0 && mFriendLikePageDataLoader.isLoadingData();
        }

        @Override
        public AdapterFootItem onCreateFootItem() {
            return new LoadMoreFootItem(getActivity(), mRecyclerView);
        }
        
        /**
         * Ids follow adapter order, so index i matches the item at position i, as the detail
         * screen's position argument needs.
         */
        private long[] getShareIds() {
            List<FriendLikePetBean> datas = mFriendsAdapter.getData();
            long[] shareIds = new long[datas.size()];
            for (int i = 0; i < shareIds.length; i++) {
                long id = datas.get(i).share.id;
                shareIds[i] = id;
            }
            return shareIds;
        }
    }
    
    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // Cancels the outstanding page request before unregistering from the bus and releasing the
        // loader.
        cancelController(mLastController);
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
        if (mFriendLikePageDataLoader != null) {
            mFriendLikePageDataLoader.release();
        }
    }

    @Override
    protected void onSafeDestroy() {
        super.onSafeDestroy();
        // The adapter is released on destroy, after onSafeRelease has already stopped loading.
        releaseCommonAdapter(mFriendsAdapter);
    }

    @Override
    public void loadMore(int position) {
        if (position <= mFriendsAdapter.getItemCount() / 2) {
            return;
        }
        if (!mFriendLikePageDataLoader.isLoadingData() && mFriendLikePageDataLoader.isLoadMoreEnabled()) {
            mFriendLikePageDataLoader.loadNextPageData();
        }
    }
    
    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setTitleView(PetStringUtil.getString(R.string.pet_text_2433));
        // The back view simply finishes the activity.
        titleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
    }
}
