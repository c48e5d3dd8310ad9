/*
 * Shows a two-column, paged grid of shares from nearby pets, which can be filtered by gender,
 * breed and race. Loading starts only after the location module reports a position. PageDataLoader
 * hooks then call getNearPets with the current filter fields, and mDataRespListener fills the
 * adapter, switches load-more on or off, and may fetch a second page straight away. Like and
 * unlike events from the common event bus update the matching grid item in place. A result from
 * the filter screen replaces the filters and reloads from the first page.
 */
package callara.client.android.petstar.ui.shares;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.NearPetShareBean;
import callara.client.android.library.controller.ServicesController;
import callara.client.android.library.controller.ShareController;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.share.ShareLikeEvent;
import callara.client.android.library.events.share.ShareUnLikeEvent;
import callara.client.android.library.http.bean.NearPetListBean;
import callara.client.android.library.location.ClientLatLng;
import callara.client.android.library.location.ClientLocationStore;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.InterceptUtils;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.loader.PageDataLoader;
import callara.client.android.petstar.module.LocationModule;
import callara.client.android.petstar.ui.adapteritem.LoadMoreFootItem;
import callara.client.android.petstar.ui.pet.PetSpaceActivity;
import callara.client.android.petstar.ui.shares.adapteritem.NearPetItem;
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
import callara.client.android.utils.IntentUtils;
import callara.client.android.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearPetsActivity extends PetstarActivity implements IShareLoadMore{
    /**
     * Request code for the filter screen; onSafeActivityResult acts only on results that carry
     * this code.
     */
    private static final int REQUEST_CODE_CHOICE_FILTER = 0x00003003;
    private RecyclerView mRecyclerView;
    private LoadingView mLoadingView;
    private NearPetAdapter mNearPetAdapter;
    private PageDataLoader<NearPetListBean> mNearPetDataLoader;
    /**
     * The most recent getNearPets controller; each new page request and onSafeRelease pass it to
     * cancelController before it is replaced.
     */
    private Controller mLastController;
    /**
     * Animator sets are kept in fields so that starting one animation can cancel whichever is
     * still running.
     */
    private AnimatorSet mLikeAnimatorSet = null;
    private AnimatorSet unLikeAnimatorSet = null;
    /**
     * Filter values stay 0 until the filter screen returns; they are read each time a page is
     * requested.
     */
    private long mBreedId;
    private long mRaceId;
    private int mGender;

    public static void launch(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, NearPetsActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // Registers the location module whose callbacks (onGetClientLocation,
        // onGetClientLocationError, onCheckGpsDisEnable, onGPSChangeEnable) drive the first load.
        registerModule(LocationModule.class);
        setContentView(R.layout.activity_near_pet);
        initView();
    }

    private void initView() {
        initTitleBar();
        mLoadingView = (LoadingView) findViewById(R.id.loadingView);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.addItemDecoration(new GridItemDecoration(
                ContextCompat.getDrawable(BaseApplication.app,R.drawable.divider_bg),
                ContextCompat.getDrawable(BaseApplication.app,R.drawable.divider_vertical)));
        // Two spans per row; the span lookup set below lets the adapter decide how wide header and
        // footer rows are.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // With no item animator, the updateItem calls from like events redraw the cell without a
        // change animation.
        mRecyclerView.setItemAnimator(null);
        PullToRefreshView pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh reloads page one and passes false for the cache flag.
                mNearPetDataLoader.loadFirstPageData(false);
            }
        });
        // Must run after mRecyclerView is assigned, because the loader is built with it, and
        // before the adapter is used, because hasFootView reads mNearPetDataLoader.
        initDataLoader(mLoadingView, pullToRefreshView);
        mNearPetAdapter = new NearPetAdapter(null);

        CommonHeaderSpanSizeLookup headerSpanSizeLookup = new CommonHeaderSpanSizeLookup(
                mNearPetAdapter,gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(headerSpanSizeLookup);

        mRecyclerView.setAdapter(mNearPetAdapter);
    }

    private void initDataLoader(LoadingView loadingView, PullToRefreshView pullToRefreshView) {
        // Page size is 20; the last argument is 5 on Wi-Fi and 2 otherwise, and is chosen once
        // when the loader is created.
        mNearPetDataLoader = new PageDataLoader<NearPetListBean>(mRecyclerView, true,
                20,
                NetworkUtils.isWifiConnected(getContext()) ? 5 : 2) {

            @Override
            protected void onLoadFirstPageData(Listener<NearPetListBean> listener, boolean haveCache,
                    long pageNextNo, int pageNum,int pageCount) {
                // Cancels any earlier request so that only the latest one is tracked, then passes
                // the cache flag, paging values and the three filter fields.
                cancelController(mLastController);
                registController(mLastController = ServicesController.getInstance().getNearPets(
                        getLoginAccount(), haveCache, pageNum, pageCount, mGender, mBreedId,mRaceId,listener));
            }

            @Override
            protected void onLoadNextPageData(Listener<NearPetListBean> listener, long pageNextNo,
                    int pageNum, int pageCount) {
                cancelController(mLastController);
                // Next pages always pass false for the cache flag, so only the first page can be
                // served from cache.
                registController(mLastController = ServicesController.getInstance().getNearPets(
                        getLoginAccount(), false, pageNum, pageCount, mGender, mBreedId,mRaceId,listener));
            }
        };
        // All responses from both hooks are delivered to mDataRespListener.
        mNearPetDataLoader.setDelegateLoadListener(mDataRespListener);
        mNearPetDataLoader.setDepositLoadingView(loadingView);
        mNearPetDataLoader.setDepositPullToRefreshView(pullToRefreshView);
    }


    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // Registered here and unregistered in onSafeRelease, so the like and unlike subscribers
        // only run between those two calls.
        EventBusUtil.getInstance().getCommonEventBus().register(this);
    }

    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
        // Asks for a location only when the grid is empty and no load is running, so returning to
        // a screen that already has data does not refetch.
        if(mNearPetAdapter.isDataEmpty() && !mNearPetDataLoader.isLoadingData()) {
            getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.pet_text_619), true);
            getLocationModule().getClientLocation(false, false, false);
        }
    }

    /**
     * The isCache flag from the location result becomes the haveCache argument of the first-page
     * request.
     */
    @Override public void onGetClientLocation(ClientLatLng clientLatLng, boolean isCache) {
        getDialogModule().dismissDialog();
        mNearPetDataLoader.loadFirstPageData(isCache);
    }

    @Override
    public void onGetClientLocationError(ClientException e) {
        getDialogModule().dismissDialog();
        // On a location error, no page is requested; a toast appears only if no earlier location
        // is stored, and the empty-state view is shown if nothing is loaded yet.
        ClientLatLng clientLatLng = ClientLocationStore.getInstance().getLastClientLatLng();
        if(clientLatLng == null) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_324));
        }
        if(mNearPetAdapter.isDataEmpty()) {
            mLoadingView.setNoDataVisible(true);
        }
    }

    @Override
    public void onCheckGpsDisEnable() {
        // The two-button dialog is posted through the base activity's runOnUiThread overload with
        // a 500L delay argument.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getDialogModule().showTwoButtonDialog(null, PetStringUtil.getString(R.string.pet_text_995),
                        PetStringUtil.getString(R.string.pet_text_195),
                        PetStringUtil.getString(R.string.pet_text_802), false,
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog,
                                    @NonNull DialogAction which) {
                                // The button opens the GPS settings intent when a handler for it
                                // exists; otherwise it dismisses the dialog and shows a long
                                // toast.
                                Intent GPSIntent = IntentUtils.openGPS();
                                if (IntentUtils.isIntentAvailable(getContext(), GPSIntent)) {
                                    startActivity(GPSIntent);
                                } else {
                                    getDialogModule().dismissDialog();
                                    ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_1254), Toast.LENGTH_LONG);
                                }
                            }
                        }, null);
            }
        }, 500L);
    }

    @Override
    public void onGPSChangeEnable() {
        // Once GPS is enabled, asks for the location again, which leads back to
        // onGetClientLocation and the first-page load.
        getLocationModule().getClientLocation(false, false, false);
    }

    /**
     * Finds the first loaded item whose share id matches the event. It marks that share as liked,
     * adds one to likeNum (for example 3 becomes 4), and puts the current user at the front of
     * likes, creating the list if needed. break stops after the first match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareLikeEvent event) {
        Account account = getLoginAccount();
        List<NearPetShareBean> datas = mNearPetAdapter.getData();
        for (int i = 0; i < datas.size(); i++) {
            NearPetShareBean psb = datas.get(i);
            if (psb.share.id == event.share.id) {
                psb.share.isLike = 1;
                psb.share.likeNum++;
                if (psb.share.likes == null) {
                    psb.share.likes = new LinkedList<>();
                }
                psb.share.likes.addFirst(account.makeUserBean());

                mNearPetAdapter.updateItem(i);
                break;
            }
        }
    }

    /**
     * Mirrors the like handler. likeNum is clamped so that 0 stays 0 rather than becoming -1.
     * Whether the user is taken out of likes depends on how equals works for the bean that
     * makeUserBean returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareUnLikeEvent event) {
        Account account = getLoginAccount();
        List<NearPetShareBean> datas = mNearPetAdapter.getData();
        for (int i = 0; i < datas.size(); i++) {
            NearPetShareBean psb = datas.get(i);
            if (psb.share.id == event.share.id) {
                psb.share.isLike = 0;
                psb.share.likeNum = Math.max(0, psb.share.likeNum - 1);
                if (psb.share.likes != null) {
                    psb.share.likes.remove(account.makeUserBean());
                }

                mNearPetAdapter.updateItem(i);
                break;
            }
        }
    }


    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // Cancels the pending request and stops event delivery before the loader is released.
        cancelController(mLastController);
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
        if (mNearPetDataLoader != null) {
            mNearPetDataLoader.release();
        }
    }

    @Override
    protected void onSafeDestroy() {
        super.onSafeDestroy();
        // The adapter is released later than the loader, in onSafeDestroy.
        releaseCommonAdapter(mNearPetAdapter);
    }

    @Override
    public void loadMore(int position) {
        // Asks for the next page once the reported position is past half the item count. For
        // example, with 40 items, position 21 triggers a load and 20 does not. It never asks while
        // a load is running or after load-more has been turned off.
        if (position > mNearPetAdapter.getItemCount() / 2
                && !mNearPetDataLoader.isLoadingData()
                && mNearPetDataLoader.isLoadMoreEnabled()) {
            mNearPetDataLoader.loadNextPageData();
        }
    }

    private class NearPetAdapter extends CommonRcvAdapter<NearPetShareBean> {
        /**
         * The footer shows only while more pages exist, at least one item is loaded and a load is
         * in progress.
         */
        @Override public boolean hasFootView() {
            return mNearPetDataLoader.isLoadMoreEnabled() && getDataCount() > 0
                    && mNearPetDataLoader.isLoadingData();
        }

        @Override public AdapterFootItem onCreateFootItem() {
            return new LoadMoreFootItem(getActivity(), mRecyclerView);
        }

        protected NearPetAdapter(List<NearPetShareBean> data) {
            super(data);
        }

        @Override public AdapterItem<NearPetShareBean> onCreateItem(int type) {
            return new NearPetItem(){
                @Override protected void OnSingleClickShare(NearPetShareBean model,
                        int position) {
                    // Opens the detail list with the ids of every loaded share in adapter order,
                    // together with the tapped position.
                    ShareListDetailActivity.launch(getActivity(),getShareIds(),position);
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12070));
                }

                @Override protected void OnDoubleClickShare(NearPetShareBean model,
                        int position) {
                    // Returns early when there is no share or the avatar check intercepts. A
                    // logged-in non-visitor sends a like only if the share is not liked yet, so a
                    // double tap never unlikes. The centre heart animation plays in every case
                    // that reaches it, visitors included.
                    if (model.share == null || InterceptUtils.interceptAvatar()) {
                        return;
                    }
                    if(!AccountManager.getInstance().getLoginAccount().isVistor()){
                        if (!model.share.isLike()) {
                            registController(ShareController.getInstance()
                                    .likeShare(getLoginAccount(), model.share, null));
                        }
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12069));
                    }
                    SharesUtil.showLikeAnim(mCenterHeartLikeView);

                }

                @Override protected void onClickPet(NearPetShareBean model,
                        int position) {
                    if(model.pet != null){
                        PetSpaceActivity.launch(getActivity(),model.pet.id,model.pet.uid,null);
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12068));
                    }
                }

                @Override protected void onClickLike(NearPetShareBean model,
                        int position) {
                    // Unlike a double tap, the like button also stops visitors. It toggles: the
                    // animation starts first, then the unlike or like request is registered with a
                    // null callback.
                    if (model.share == null || InterceptUtils.interceptVistor() || InterceptUtils.interceptAvatar()) {
                        return;
                    }
                    if (model.share.isLike()) {
                        showUnLikeAnim(mHeartLeftView, mHeartRightView, mTvShareLike);
                        registController(ShareController.getInstance()
                                .unlikeShare(getLoginAccount(), model.share, null));

                    } else {
                        showLikeAnim(mHeartView);
                        registController(ShareController.getInstance()
                                .likeShare(getLoginAccount(), model.share, null));
                    }
                }

                @Override protected void onClickContent(NearPetShareBean model,
                        int position) {
                    // A tap on the content opens the same detail view as a single tap on the
                    // share.
                    ShareListDetailActivity.launch(getActivity(),getShareIds(),position);
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12070));
                }
            };
        }

        /**
         * Builds a primitive array in the same order as the adapter data, so the position passed
         * alongside it indexes this array.
         */
        private long[] getShareIds(){
            List<NearPetShareBean> datas = mNearPetAdapter.getData();
            long[] shareIds = new long[datas.size()];
            for (int i = 0; i < shareIds.length; i++) {
                long id = datas.get(i).share.id;
                shareIds[i] = id;
            }
            return shareIds;
        }
    }

    private Listener mDataRespListener = new Listener<NearPetListBean>() {
        @Override public void onCacheComplete(Controller controller, NearPetListBean result) {
            // A non-empty cached page replaces the data on a first load and is appended otherwise;
            // an empty cached page changes nothing.
            if (result.nearPets != null && !result.nearPets.isEmpty()) {
                if (mNearPetDataLoader.isLoadFirstData()) {
                    mNearPetAdapter.setData(result.nearPets);
                } else {
                    mNearPetAdapter.addDatas(result.nearPets);
                }
            }
        }

        // Handles a network page: a non-empty first page replaces the data, a non-empty later page
        // is appended, and an empty first page clears the grid.
        @Override public void onNext(Controller controller, NearPetListBean result) {
            if (result.nearPets != null && !result.nearPets.isEmpty()) {
                if (mNearPetDataLoader.isLoadFirstData()) {
                    mNearPetAdapter.setData(result.nearPets);
                }else{
                    mNearPetAdapter.addDatas(result.nearPets);
                    // When a later page is appended and the top activity implements
                    // ISharePushMore, that activity receives the new share ids in page order.
                    Activity activity = ActivitiesHelper.getInstance().getTopActivity();
                    if(activity != null && activity instanceof ISharePushMore){
                        List<Long> shareIds = new ArrayList<Long>();
                        for (int count = result.nearPets.size(), i = 0; i < count; i++) {
                            shareIds.add(result.nearPets.get(i).share.id);
                        }
                        ((ISharePushMore)activity).pushMore(shareIds);
                    }
                }
            } else {
                if (mNearPetDataLoader.isLoadFirstData()) {
                    mNearPetAdapter.clearDatas();
                }
            }

            // More pages remain when this page had items and the loaded count is still below
            // result.count. For example, with count 45 and 20 items loaded, load-more is turned on
            // and the header and footer are refreshed.
            if (result.nearPets != null && !result.nearPets.isEmpty()
                    && mNearPetAdapter.getDataCount() < result.count) {
                if (!mNearPetDataLoader.isLoadMoreEnabled()) {
                    mNearPetDataLoader.setLoadMoreEnabled(true);
                    mNearPetAdapter.updateHeaderAndFooter();
                }

                // A first page smaller than the page size that still falls short of the total
                // triggers the next page at once. For example, 12 of 45 loaded, with 12 below the
                // page size of 20, fetches page two without waiting for scrolling.
                if (mNearPetDataLoader.isLoadFirstData()) {
                    if (mNearPetAdapter.getDataCount() < mNearPetDataLoader.getPageSize()) {
                        mNearPetDataLoader.loadNextPageData();
                    }
                }
            } else {
                // An empty page, or having every item loaded, turns load-more off and refreshes
                // the footer so that the loading row goes away.
                if (mNearPetDataLoader.isLoadMoreEnabled()) {
                    mNearPetDataLoader.setLoadMoreEnabled(false);
                    mNearPetAdapter.updateHeaderAndFooter();
                }
            }
        }

        @Override public void onComplete(Controller controller) {
            // After any request finishes, an empty grid shows the message for no pets of this kind
            // nearby; the getActivity check skips this when there is no activity.
            if (getActivity() != null && mNearPetAdapter.isDataEmpty()) {
                mNearPetDataLoader
                        .setUINoDataVisible(PetStringUtil.getString(R.string.not_this_kind_pets_nearby));
            }
        }

        @Override
        public void onError(Controller controller, ClientException error) {
            // With no data loaded, the error replaces the grid through the loader's failure view.
            // With data loaded, it shows as a toast and the last adapter position is redrawn so
            // the footer reflects that loading has stopped.
            if (mNearPetAdapter.isDataEmpty()) {
                mNearPetDataLoader.setUILoadFail(error.getDetail());
            } else {
                ToastUtils.show(getContext(), error.getDetail());
                mNearPetAdapter.notifyItemChanged(mNearPetAdapter.getItemCount() - 1);
            }
        }
    };

    /**
     * Cancels both the previous unlike animation and any like animation before building and
     * starting a new unlike set for the three views.
     */
    private void showUnLikeAnim(View heartLeft, View heartRight, View like) {
        if (unLikeAnimatorSet != null) {
            unLikeAnimatorSet.cancel();
        }
        unLikeAnimatorSet = SharesUtil.getUnLikeAnim(heartLeft, heartRight, like, null);
        if (mLikeAnimatorSet != null) {
            mLikeAnimatorSet.cancel();
        }
        unLikeAnimatorSet.start();
    }

    /**
     * Cancels a running unlike animation so the two never overlap, then starts the heart's own
     * like animation when the view exists.
     */
    private void showLikeAnim(final ShareLikeAnimView heart) {
        if (unLikeAnimatorSet != null) {
            unLikeAnimatorSet.cancel();
        }
        if (heart != null) {
            heart.starLikeAnim();
        }
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setTitleView(PetStringUtil.getString(R.string.pet_text_2434));
        titleBar.setRightView(PetStringUtil.getString(R.string.pet_text_0));
        // The right title button opens the filter screen for a result, which onSafeActivityResult
        // reads using REQUEST_CODE_CHOICE_FILTER.
        titleBar.setRightViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                NearPetFilterActivity.launch(NearPetsActivity.this, REQUEST_CODE_CHOICE_FILTER);
                StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12061));
            }
        });
        titleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onSafeActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onSafeActivityResult(requestCode, resultCode, data);

        // Reads breed, race and gender from the result, each defaulting to 0. A negative gender,
        // such as -1, is stored as 0.
        if (requestCode == REQUEST_CODE_CHOICE_FILTER && resultCode == RESULT_OK) {
            mBreedId = data.getLongExtra("breed_id", 0);
            mRaceId = data.getLongExtra("race_id",0);
            mGender = data.getIntExtra("gender_type", 0) ;
            if(mGender < 0){
                mGender = 0;
            }
            // a chosen breed takes precedence over the race filter
            if(mBreedId>0){
                mRaceId = 0;
            }
            // Reloads page one with the cache flag off, so the filtered results replace the old
            // ones through the first-load branch of mDataRespListener.
            mNearPetDataLoader.loadFirstPageData(false);
        }
    }
}
