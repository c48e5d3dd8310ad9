/*
 * Shows a paged, pull-to-refresh feed of shares for one selected tag, with a header holding an ad
 * pager and a tag strip, a sticky title bar drawn over each share, an optional recommended-users
 * row and video autoplay. Pages come from ShareController through a PageDataLoader into
 * mGetChoiceSharesListener, which fills SharesListAdapter. A scroll listener toggles mBindFull
 * and, once scrolling stops, makes visible rows load full data, refresh likes and re-run the
 * autoplay calculator. Event-bus handlers, registered in onSafePostCreate, change ShareBean
 * objects already in the list (likes, reviews, follows, notes, deletions) and redraw only the rows
 * or headers affected. The header item is built in onSafePostResume before the adapter is
 * attached, because the adapter returns that same instance as its head view; onSafeRelease and
 * onSafeDestroy undo the registrations and cancel pending requests.
 */
package callara.client.android.petstar.ui.main.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import callara.client.android.exception.ClientException;
import callara.client.android.library.WebUrlConfig;
import callara.client.android.library.account.Account;
import callara.client.android.library.bean.AdBean;
import callara.client.android.library.bean.AttentionBean;
import callara.client.android.library.bean.AttentionsBean;
import callara.client.android.library.bean.PartyBean;
import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.bean.ShareReviewBean;
import callara.client.android.library.bean.TagBean;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.controller.ShareController;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.controller.UserController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.AttentionUnSpecialEvent;
import callara.client.android.library.events.InvalidateShareTileViewEvent;
import callara.client.android.library.events.SpecialAttentionEvent;
import callara.client.android.library.events.SubscribeEvent;
import callara.client.android.library.events.UnAttentionEvent;
import callara.client.android.library.events.UnSubscribeEvent;
import callara.client.android.library.events.UserAttentionEvent;
import callara.client.android.library.events.person.UserNoteEvent;
import callara.client.android.library.events.share.ShareDelReviewEvent;
import callara.client.android.library.events.share.ShareDeleteEvent;
import callara.client.android.library.events.share.ShareLikeEvent;
import callara.client.android.library.events.share.SharePublishEvent;
import callara.client.android.library.events.share.ShareReviewEvent;
import callara.client.android.library.events.share.ShareUnLikeEvent;
import callara.client.android.library.http.bean.ChoiceSharesBean;
import callara.client.android.library.location.ClientLocation;
import callara.client.android.library.location.ClientLocationStore;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.statistics.ShowStatisticEvent;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.InterceptUtils;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ThirdSharePannel;
import callara.client.android.petstar.commandhandler.YourPetCommandHandlers;
import callara.client.android.petstar.loader.PageDataLoader;
import callara.client.android.petstar.module.ThirdShareModule;
import callara.client.android.petstar.ui.adapteritem.LoadMoreFootItem;
import callara.client.android.petstar.ui.adapteritem.WithLoadingViewHeadItem;
import callara.client.android.petstar.ui.event.CheckDataEvent;
import callara.client.android.petstar.ui.main.MainUtils;
import callara.client.android.petstar.ui.main.ShowFragment;
import callara.client.android.petstar.ui.main.share.adapteritem.ChoiceRecommendItem;
import callara.client.android.petstar.ui.main.share.adapteritem.ShareItem;
import callara.client.android.petstar.ui.main.share.autoplay.AutoPlayCalculator;
import callara.client.android.petstar.ui.main.share.autoplay.ListItem;
import callara.client.android.petstar.ui.party.SharePartyDetailAcivity;
import callara.client.android.petstar.ui.person.UserSpaceActivity;
import callara.client.android.petstar.ui.pet.PetSpaceActivity;
import callara.client.android.petstar.ui.shares.ShareDetailActivity;
import callara.client.android.petstar.ui.webview.PublicWebViewActivity;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.adapter.item.AdapterHeadItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.decoration.DividerDecoration;
import callara.client.android.uilibrary.publicview.AdsView;
import callara.client.android.uilibrary.publicview.HorizonTagView;
import callara.client.android.uilibrary.publicview.ShareTitleView;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import callara.client.android.uilibrary.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import callara.client.android.uilibrary.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.IntentUtils;
import callara.client.android.utils.LogUtils;
import callara.client.android.utils.NetworkUtils;
import callara.client.android.utils.ScreenUtils;
import callara.client.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ITitleFragment, so a host can read the tab title through getTitle.
 */
public class ChoiceShareListFragment extends PetstarFragment implements ShowFragment.ITitleFragment {

    /**
     * Tag id sent with every getChoiceShares request. It starts at 1 and is replaced when a tag in
     * the header strip is tapped, after which the first page is loaded again for the new tag.
     */
    private int mTagType = 1;

    /**
     * Created in initView around the list. scrolling() is called on every scroll step, and idle()
     * is called when scrolling stops or a load completes, each only when
     * AutoPlayCalculator.canAutoPlay() is true.
     */
    private AutoPlayCalculator mAutoPlayCalculator;

    private PullToRefreshView mPullToRefreshView;
    private RecyclerView mShareListView;
    private SharesListAdapter mSharesListAdapter;
    /**
     * Shared by the adapter (as its head view), the page loader (as its loading view) and the
     * lifecycle hooks. It stays null until onSafePostResume runs, so the lifecycle and refresh
     * paths check for null before using it.
     */
    private ShareListAdapterHeadItem mShareListAdapterHeadItem;
    private PageDataLoader<ChoiceSharesBean> mChoiceSharesPageDataLoader;
    /**
     * A single instance serves every recommend row, because onCreateItem returns it for
     * TYPE_RECOMMEND. It is created in onSafePostResume together with its change and user-tap
     * handlers.
     */
    private ChoiceRecommendItem mChoiceRecommendItem;
    private ThirdSharePannel.Builder mThirdShareBuilder;
    private ThirdSharePannel mThirdSharePannel;

    /**
     * Holds the pending recommended-users request, so a new request, or release, can cancel it
     * first.
     */
    private Controller mGetRecommendListController;

    /**
     * False while the list is dragged or flung and true once it is idle. ShareListItem.isLoadFull
     * reads it, and on becoming idle the visible rows are asked to load their full data.
     */
    private boolean mBindFull = true;
    /**
     * Set by CheckDataEvent. onSafeCheckData then reloads the tag strip and the first page even
     * while the fragment is hidden, and clears the flag afterwards.
     */
    private boolean isNeedForceRefreshData = false;
    /**
     * True only during a pull-to-refresh cycle: set in onRefresh and cleared when a next page is
     * requested or a load completes. onNext reads it to decide whether to request recommended
     * users.
     */
    private boolean isRefreshData = false;
    private StickyRecyclerHeadersDecoration mDecoration;
    /**
     * Prevents overlapping recommendation requests. It is set in the request's onStart and cleared
     * in both its onNext and its onError.
     */
    private boolean isRequestingRecommendData = false;

    public static ChoiceShareListFragment newInstance() {
        return new ChoiceShareListFragment();
    }

    /**
     * The latest getChoiceShares request. Each new page request cancels it before replacing it, so
     * only one feed request is outstanding at a time.
     */
    private Controller mLastController;

    @Override
    public void onSafeCreate(@Nullable Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);

        registerModule(ThirdShareModule.class);
    }

    @Override
    public View onSafeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout parameters on the root of
        // fragment_choice_share are not resolved against container.
        return inflater.inflate(R.layout.fragment_choice_share, null);
    }

    @Override
    public void onSafeViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);

        initView(view);
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();

        // The event handlers below use mSharesListAdapter, mDecoration and mShareListView, which
        // initView creates. Registering after the view is created means those fields are already
        // set when the first event arrives.
        EventBusUtil.getInstance().getCommonEventBus().register(this);
    }

    @Override
    protected void onSafePostResume() {
        super.onSafePostResume();

        // Built here and then handed to the loader, because when initView ran this field was still
        // null.
        mShareListAdapterHeadItem = new ShareListAdapterHeadItem(getActivity(), mShareListView);
        mChoiceSharesPageDataLoader.setDepositLoadingViewHeadItem(mShareListAdapterHeadItem);

        // Anonymous subclass that connects the recommend row to this fragment: tapping "change"
        // requests a new batch, and tapping a user opens that user's space.
        mChoiceRecommendItem = new ChoiceRecommendItem() {
            @Override
            public void onClickChange() {
                super.onClickChange();
                CommonStatistics.addStatisticEvent(CommonStatistics.SHARE_RECOMMEND_USER_CHANGE_GROUP);
                // A tap is ignored while a recommendation request or a feed load is running.
                // Otherwise the rotation starts and a manual request (isAuto false) is sent, which
                // updates this row in place instead of inserting a new one.
                if (!isRequestingRecommendData
                        && mChoiceSharesPageDataLoader != null
                        && !mChoiceSharesPageDataLoader.isLoadingData()) {
                    startRotateView();
                    getRecommendListRequest(false);
                }
            }

            @Override
            public void onClickAttention(AttentionBean attentionBean) {
                super.onClickAttention(attentionBean);
                CommonStatistics.addStatisticEvent(CommonStatistics.SHARE_CLICK_RECOMMEND_USER);
                UserSpaceActivity.launch(getActivity(), attentionBean.user.uid, attentionBean.user);
            }
        };

        // Attached last, so onCreateHeadItem and TYPE_RECOMMEND rows find the head item and the
        // recommend item already created.
        mShareListView.setAdapter(mSharesListAdapter);
    }

    @Override
    protected void onSafeVisibilityChanged(boolean isVisibleToUser, boolean isHappenedInSetUserVisibleHintMethod) {
        super.onSafeVisibilityChanged(isVisibleToUser, isHappenedInSetUserVisibleHintMethod);
        // When the fragment becomes visible it checks data and restarts the ad pager. When it is
        // hidden it stops the pager and stops any video playing in the visible rows.
        if (isVisibleToUser) {
            checkData();
            startViewpagerScroll();
        } else {
            stopViewpagerScroll();
            setStopVideoPlaying();
        }
    }

    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
        // The tag strip refreshes only when the fragment is visible or a refresh is forced.
        if (mShareListAdapterHeadItem != null && (isVisibleToUser() || isNeedForceRefreshData)) {
            mShareListAdapterHeadItem.checkData(isNeedForceRefreshData);
        }

        // By operator precedence this reads (visible and list empty and not loading) or forced. In
        // either case the first page is requested with cache allowed.
        if (isVisibleToUser() && mSharesListAdapter.isDataEmpty() && !mChoiceSharesPageDataLoader.isLoadingData() || isNeedForceRefreshData) {
            loadFirstPageData(true);
        }

        // Cleared unconditionally, so one CheckDataEvent forces at most one reload.
        isNeedForceRefreshData = false;
    }

    /**
     * Jumps to the top without animation, then puts the pull view into its refreshing state.
     * Either step is skipped if initView has not run yet.
     */
    public void refreshData(){
        if (mShareListView != null){
            mShareListView.scrollToPosition(0);
        }
        if (mPullToRefreshView!=null){
            mPullToRefreshView.setRefreshing();
        }
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();

        // Unregisters first, so no event handler runs while the loader and the share panel are
        // released below.
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
        // Restored to its initial value, so a later recreation starts out binding full data.
        mBindFull = true;
        if (mChoiceRecommendItem != null) {
            mChoiceRecommendItem.stopRotateView();
        }
        // Both outstanding requests are cancelled, so their listeners do not update a released
        // list.
        cancelController(mLastController);
        cancelController(mGetRecommendListController);
        if (mThirdSharePannel != null) {
            mThirdSharePannel.release();
        }
        if (mChoiceSharesPageDataLoader != null) {
            mChoiceSharesPageDataLoader.release();
        }
    }

    @Override
    public void onSafeDestroy() {
        super.onSafeDestroy();
        if (mShareListAdapterHeadItem != null) {
            mShareListAdapterHeadItem.release();
        }
        releaseCommonAdapter(mSharesListAdapter);

    }

    /**
     * Builds the list, its decorations, the pull-to-refresh view and the page loader. It is called
     * from onSafeViewCreated, before the head item exists.
     */
    private void initView(View view) {
        mShareListView = (RecyclerView) view.findViewById(R.id.choice_shares_list_view);
        mShareListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mShareListView.addItemDecoration(new DividerDecoration(getActivity()));
        // Starts with no data; rows arrive only through setData or addDatas in the load listeners.
        mSharesListAdapter = new SharesListAdapter(null);
        // The sticky-header decoration reads header ids and header views from the adapter. Because
        // getHeaderId returns the position, every row gets its own title bar. The decoration is
        // added at index 1, after the divider.
        mDecoration = new StickyRecyclerHeadersDecoration(mSharesListAdapter);
        mShareListView.addItemDecoration(mDecoration, 1);
        mShareListView.addOnItemTouchListener(new StickyRecyclerHeadersTouchListener(mShareListView, mDecoration));

        mAutoPlayCalculator = new AutoPlayCalculator(mShareListView);
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks this load as a user refresh, forces the tag strip to reload, and requests
                // the first page without cache, so the server's current list replaces what is
                // shown.
                isRefreshData = true;
                if (mShareListAdapterHeadItem != null) {
                    mShareListAdapterHeadItem.checkData(true);
                }
                loadFirstPageData(false);
            }
        });

        // The loader is built with the list, the scroll listener below, false, 20, and a count of
        // 5 on Wi-Fi or 2 otherwise. It calls the two overrides below to fetch the first page and
        // each following page.
        mChoiceSharesPageDataLoader = new PageDataLoader<ChoiceSharesBean>(
                mShareListView, mOnScrollListener, false, 20, NetworkUtils.isWifiConnected(getContext()) ? 5 : 2) {
            @Override
            protected void onLoadFirstPageData(Listener<ChoiceSharesBean> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize) {
                // Cancels the previous feed request before starting a new one, so a late response
                // for an old tag or page is not delivered after the new request starts.
                cancelController(mLastController);
                registController(mLastController = ShareController.getInstance().getChoiceShares(getLoginAccount(), needCache, mTagType, pageNextNo, pageSize, listener));
            }

            @Override
            protected void onLoadNextPageData(Listener<ChoiceSharesBean> listener, long pageNextNo, int pageNum, int pageSize) {
                // Loading past the first page ends the refresh cycle, so onNext stops treating
                // responses as a refresh.
                isRefreshData = false;
                cancelController(mLastController);
                registController(mLastController = ShareController.getInstance().getChoiceShares(getLoginAccount(), false, mTagType, pageNextNo, pageSize, listener));
            }
        };

        // Null at this point; onSafePostResume sets it again once the head item is built.
        mChoiceSharesPageDataLoader.setDepositLoadingViewHeadItem(mShareListAdapterHeadItem);
        mChoiceSharesPageDataLoader.setDepositPullToRefreshView(mPullToRefreshView);
        // The loader passes each response on to mGetChoiceSharesListener, which updates the
        // adapter.
        mChoiceSharesPageDataLoader.setDelegateLoadListener(mGetChoiceSharesListener);
    }

    /**
     * Links scroll state to item loading and autoplay, and hides the special-care prompts once the
     * list has moved far enough.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        // Vertical movement, in pixels, accumulated since the last prompt reset. It goes negative
        // on downward scrolls because dy is subtracted.
        private int scrollDY = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // When scrolling stops, full binding resumes, visible rows load their full data and
            // refresh likes, and autoplay re-checks the visible rows.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                mBindFull = true;
                mSharesListAdapter.loadAllFullShareBean();
                mSharesListAdapter.updateAllItemLikes();
                if (AutoPlayCalculator.canAutoPlay()) {
                    mAutoPlayCalculator.idle();
                }
            } else {
                mBindFull = false;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (AutoPlayCalculator.canAutoPlay()) {
                mAutoPlayCalculator.scrolling();
            }
            scrollDY -= dy;
            // After a follow tap adds a share id to mShowSpecialAttentionList, movement of more
            // than 30 px in either direction clears isNeedShowSpecialCare on every share, redraws
            // the list and empties the id list. Example: scrolls of 12, 10 and 9 px give scrollDY
            // -31, whose absolute value exceeds 30.
            if(!mShowSpecialAttentionList.isEmpty() && Math.abs(scrollDY) > 30 ){
                for (ShareBean sb : mSharesListAdapter.getData()){
                    sb.isNeedShowSpecialCare = false;
                }
                mSharesListAdapter.notifyDataSetChanged();
                mDecoration.invalidateHeaders();
                mShareListView.invalidate();
                scrollDY = 0;
                mShowSpecialAttentionList.clear();
            }
        }
    };

    /**
     * The ad pager is controlled only through the head item, which may not exist yet.
     */
    private void stopViewpagerScroll() {
        if (mShareListAdapterHeadItem != null)
            mShareListAdapterHeadItem.stopScrollView();
    }

    private void startViewpagerScroll() {
        if (mShareListAdapterHeadItem != null)
            mShareListAdapterHeadItem.starScrollView();
    }

    private void setStopVideoPlaying() {
        if (mSharesListAdapter != null) {
            mSharesListAdapter.setStopVideoPlaying();
        }
    }

    /**
     * Receives feed pages from the loader. Every callback does nothing once the fragment has no
     * activity.
     */
    private Listener<ChoiceSharesBean> mGetChoiceSharesListener = new Listener<ChoiceSharesBean>() {
        @Override
        public void onCacheComplete(Controller controller, ChoiceSharesBean result) {
            if (getActivity() != null) {
                // Cached pages only fill the list. For the first page they apply only while the
                // adapter is empty, so a cached copy never replaces live data already shown;
                // cached later pages are appended.
                if (result.shares != null && !result.shares.isEmpty()) {
                    mShareListAdapterHeadItem.setLoading(false);
                    if (mChoiceSharesPageDataLoader.isLoadFirstData()) {
                        if (mSharesListAdapter.isDataEmpty()) { //缓存数据
                            mSharesListAdapter.setData(result.shares);
                            mDecoration.invalidateHeaders();
                            mShareListView.invalidate();
                        }
                    } else {
                        mSharesListAdapter.addDatas(result.shares);
                        mDecoration.invalidateHeaders();
                        mShareListView.invalidate();
                    }
                }
            }
        }

        @Override
        public void onNext(Controller controller, ChoiceSharesBean result) {
            if (getActivity() != null) {
                if (result.shares != null && !result.shares.isEmpty()) {
                    mShareListAdapterHeadItem.setLoading(false);
                    if (mChoiceSharesPageDataLoader.isLoadFirstData()) {
                        // When a pull-to-refresh returns the same top share id as the list already
                        // shows, and no recommendation request is running, an automatic request is
                        // sent. Its result is later inserted as the second row of the data set by
                        // the next line.
                        if (!mSharesListAdapter.isDataEmpty() && result.shares.get(0).id == mSharesListAdapter.getData().get(0).id && isRefreshData && !isRequestingRecommendData) {
                            getRecommendListRequest(true);
                        }
                        mSharesListAdapter.setData(result.shares);
                    } else {
                        mSharesListAdapter.addDatas(result.shares);
                    }
                    mDecoration.invalidateHeaders();
                    mShareListView.invalidate();
                } else if (mChoiceSharesPageDataLoader.isLoadFirstData()) {
                    mSharesListAdapter.clearDatas();
                }

                // Load-more is switched on while the list holds fewer items than result.count. If
                // the first page is shorter than the page size, the next page is requested at
                // once. For example, count 50 with 8 items and a page size of 20 fetches page two
                // immediately.
                if (null != result.shares && !result.shares.isEmpty() && mSharesListAdapter.getDataCount() < result.count) {
                    if (!mChoiceSharesPageDataLoader.isLoadMoreEnabled()) {
                        mChoiceSharesPageDataLoader.setLoadMoreEnabled(true);
                        mSharesListAdapter.updateHeaderAndFooter();
                    }
                    if (mChoiceSharesPageDataLoader.isLoadFirstData() && mSharesListAdapter.getDataCount() < mChoiceSharesPageDataLoader.getPageSize()) {
                        mChoiceSharesPageDataLoader.loadNextPageData();
                    }
                } else if (mChoiceSharesPageDataLoader.isLoadMoreEnabled()) {
                    mChoiceSharesPageDataLoader.setLoadMoreEnabled(false);
                    mSharesListAdapter.updateHeaderAndFooter();
                }
            }
        }

        @Override
        public void onComplete(Controller controller) {
            if (getActivity() != null) {
                // Ends the refresh cycle whether or not onNext received any shares.
                isRefreshData = false;
                if (mSharesListAdapter.isDataEmpty()) {
                    mShareListAdapterHeadItem.setNoDataView(PetStringUtil.getString(R.string.loading_no_data));
                }

                // Autoplay is re-run 300 ms after the load, posted to the list, so it checks the
                // rows bound from the new data.
                if (AutoPlayCalculator.canAutoPlay()) {
                    mShareListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAutoPlayCalculator.idle();
                        }
                    }, 300);
                }
            }
        }

        @Override
        public void onError(Controller controller, ClientException error) {
            if (getActivity() != null) {
                // A failure is shown inline in the header only when there is nothing to show.
                // Otherwise the existing rows stay and the error appears as a toast.
                if (mSharesListAdapter.isDataEmpty()) {
                    if (mShareListAdapterHeadItem != null) {
                        mShareListAdapterHeadItem.setLoadedFailed(error.getDetail());
                    }
                } else {
                    ToastUtils.show(getContext(), error.getDetail());
                }
            }
        }

    };

    public void jumpToListHead() {
        if (mShareListView != null) {
            // Snaps to the top when the first visible row is beyond position 3 and animates
            // otherwise. For example, position 10 snaps while position 2 scrolls smoothly.
            if (((LinearLayoutManager) (mShareListView.getLayoutManager())).findFirstVisibleItemPosition() > 3) {
                mShareListView.scrollToPosition(0);
            } else {
                mShareListView.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * Delegates to the loader, which calls onLoadFirstPageData. isNeedCache is passed through to
     * getChoiceShares, and cached results arrive in onCacheComplete.
     */
    private void loadFirstPageData(boolean isNeedCache) {
        if (mChoiceSharesPageDataLoader != null) {
            mChoiceSharesPageDataLoader.loadFirstPageData(isNeedCache);
        }
    }

    @Override
    public String getTitle() {
        return PetStringUtil.getString(R.string.pet_text_533);
    }

    /**
     * Ids of shares whose author was just followed from a title bar. UserAttentionEvent uses it to
     * flag those shares for the special-care prompt, and the scroll listener clears both the flags
     * and the list.
     */
    private final List<Long> mShowSpecialAttentionList = new ArrayList<>();

    /**
     * Shows a two-button dialog with no title. The first callback sends the special-follow
     * request; the second only dismisses the dialog.
     */
    private void showSpecialAttentionDialog(final UserBean userBean) {
        getDialogModule().showTwoButtonDialog(
                null,
                PetStringUtil.getString(R.string.pet_text_1223),
                PetStringUtil.getString(R.string.pet_text_136),
                PetStringUtil.getString(R.string.pet_text_802),
                false, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        specialAttentionRequest(userBean);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        getDialogModule().dismissDialog();
                    }
                });
    }

    private void specialAttentionRequest(final UserBean userBean) {
        // Sends a special-follow request for the share's author. No success handling happens here;
        // only errors are shown, as a toast with the error detail.
        registController(UserController.getInstance()
                .specialAdd(getLoginAccount(), userBean,
                        new Listener<Boolean>() {

                            @Override
                            public void onError(
                                    Controller controller,
                                    ClientException error) {
                                super.onError(controller, error);
                                ToastUtils.show(getContext(),
                                        error.getDetail());
                            }
                        }));
    }

    /**
     * @param isAuto 是否是自动
     */
    private void getRecommendListRequest(final boolean isAuto) {
        // Visitors never get recommendations. Without a last known location, lat and lng are sent
        // as 0.
        if (getLoginAccount().isVistor()) return;
        long lat = 0;
        long lng = 0;
        ClientLocation mLastClientLocation = ClientLocationStore.getInstance().getLastClientLocation();
        if (mLastClientLocation != null) {
            lat = mLastClientLocation.getLat();
            lng = mLastClientLocation.getLng();
        }
        // Any previous recommendation request is cancelled, so only the newest response changes
        // the list.
        cancelController(mGetRecommendListController);
        registController(mGetRecommendListController = ShareController.getInstance().getRecommendAttentions(getLoginAccount(), true, lat, lng, new Listener<AttentionsBean>() {
            @Override
            public void onStart(Controller controller) {
                super.onStart(controller);
                isRequestingRecommendData = true;
            }

            @Override
            public void onNext(Controller controller, AttentionsBean result) {
                if (mChoiceRecommendItem != null) {
                    mChoiceRecommendItem.stopRotateView();
                }
                // Needs a non-empty result and a non-empty list, because the new row copies user,
                // address and pet from the first share.
                if (result != null && result.attentions != null && !result.attentions.isEmpty() && !mSharesListAdapter.isDataEmpty()) {
                    List<ShareBean> mShareBeans = mSharesListAdapter.getData();
                    // A bare ShareBean whose mRecommendAttentionBean is set becomes a
                    // TYPE_RECOMMEND row, and isRecommendPosition hides its sticky header.
                    ShareBean shareBean = new ShareBean();
                    shareBean.user = mShareBeans.get(0).user;
                    shareBean.address = mShareBeans.get(0).address;
                    shareBean.pet = mShareBeans.get(0).pet;

                    shareBean.mRecommendAttentionBean = result;
                    // Automatic requests remove a recommend row already at index 1 and insert the
                    // new one there, so the row sits second with one copy at that index. For
                    // example, [A, R, B] becomes [A, R', B] and [A, B] becomes [A, R', B]. Manual
                    // requests only refresh the existing recommend row's view.
                    if (isAuto) {
                        if (mShareBeans.size() > 1 && mShareBeans.get(1).mRecommendAttentionBean != null) {
                            mShareBeans.remove(1);
                        }
                        mShareBeans.add(1, shareBean);
                        mSharesListAdapter.setData(mShareBeans);
                        mDecoration.invalidateHeaders();
                        mShareListView.invalidate();
                    } else {
                        if (mChoiceRecommendItem != null) {
                            mChoiceRecommendItem.updateView(shareBean);
                        }
                    }
                }
                // Cleared even when the result was unusable, so the next tap or refresh can try
                // again.
                isRequestingRecommendData = false;
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                super.onError(controller, error);
                isRequestingRecommendData = false;
                if (mChoiceRecommendItem != null) {
                    mChoiceRecommendItem.stopRotateView();
                }
            }
        }));
    }

    /**
     * 切肤回调
     */
    public void onSkinChange() {
        LogUtils.e("choiceShareListFragment : onSkinChange");
        if (null != mShareListAdapterHeadItem) {
            // Re-skins the tag strip and the header views, then rebinds all rows and redraws the
            // sticky headers.
            mShareListAdapterHeadItem.notifyTagDataChangeInvalidate();
            mShareListAdapterHeadItem.onUpdateViews();
        }
        if (null != mSharesListAdapter) {
            mSharesListAdapter.notifyDataSetChanged();
            mDecoration.invalidateHeaders();
            mShareListView.invalidate();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckDataEvent event) {
        // Forces a reload on the next data check even if the fragment is hidden.
        if (getActivity() != null) {
            isNeedForceRefreshData = true;
            checkData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SubscribeEvent event) {
        // Marks only the first share linked to this party as subscribed. No row is redrawn here.
        if (getActivity() != null) {
            for (ShareBean sb : mSharesListAdapter.getData()) {
                if (sb.activity != null) {
                    if (sb.activity.id == event.partyBean.id) {
                        sb.activity.isSubscribe = 1;
                        return;
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnSubscribeEvent event) {
        if (getActivity() != null) {
            for (ShareBean sb : mSharesListAdapter.getData()) {
                if (sb.activity != null) {
                    if (sb.activity.id == event.partyBean.id) {
                        sb.activity.isSubscribe = 0;
                        return;
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareReviewEvent event) {
        // Increments the review count and inserts the new review first, creating the list if it is
        // absent. It refreshes only that row's reviews if the row is on screen, and changes only
        // the first matching share.
        if (getActivity() != null) {
            for (ShareBean sb : mSharesListAdapter.getData()) {
                if (sb.id == event.share.id) {
                    sb.reviewNum++;
                    if (sb.reviews == null) {
                        sb.reviews = new LinkedList<ShareReviewBean>();
                    }

                    sb.reviews.add(0, event.review);
                    mSharesListAdapter.updateItemReviews(sb);
                    return;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InvalidateShareTileViewEvent event) {
        if (getActivity() != null) {
            mShareListView.invalidate();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareDelReviewEvent event) {
        // The count is floored at 0, so repeated deletions never make it negative (0 stays 0). The
        // review is removed from the list by object equality.
        if (getActivity() != null) {
            for (ShareBean sb : mSharesListAdapter.getData()) {
                if (sb.id == event.share.id) {
                    sb.reviewNum = Math.max(0, sb.reviewNum - 1);
                    if (sb.reviews != null && !sb.reviews.isEmpty()) {
                        if (event.review != null) {
                            sb.reviews.remove(event.review);
                        }
                    }
                    mSharesListAdapter.updateItemReviews(sb);
                    return;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareLikeEvent event) {
        // Marks the share liked and adds the current user to the front of likes unless already
        // present. The row refreshes only when the user was added, while likeNum is increased in
        // both cases.
        if (getActivity() != null) {
            Account account = getLoginAccount();
            for (ShareBean sb : mSharesListAdapter.getData()) {
                if (sb.id == event.share.id) {
                    sb.isLike = 1;
                    sb.likeNum++;
                    if (sb.likes == null) {
                        sb.likes = new LinkedList<UserBean>();
                    }
                    boolean isLike = false;
                    for (UserBean userBean : sb.likes) {
                        if (userBean.uid == getLoginAccount().getUid()) {
                            isLike = true;
                            break;
                        }
                    }
                    if (!isLike) {
                        sb.likes.addFirst(account.makeUserBean());
                        mSharesListAdapter.updateItemLikes(sb);
                    }
                    return;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareUnLikeEvent event) {
        // Removes every entry for the current user, not only the first, and floors the like count
        // at 0.
        if (getActivity() != null) {
            Account account = getLoginAccount();
            for (ShareBean sb : mSharesListAdapter.getData()) {
                if (sb.id == event.share.id) {
                    sb.isLike = 0;
                    sb.likeNum = Math.max(0, sb.likeNum - 1);
                    if (sb.likes != null) {
                        Iterator<UserBean> likes = sb.likes.iterator();
                        while (likes.hasNext()) {
                            UserBean like = likes.next();
                            if (like.uid == account.getUid()) {
                                likes.remove();
                            }
                        }
                    }
                    mSharesListAdapter.updateItemLikes(sb);
                    return;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserAttentionEvent event) {
        // Applies to every share by the followed user, not just one, and redraws their headers.
        // Shares whose id is in mShowSpecialAttentionList are flagged for the special-care prompt.
        if (getActivity() != null) {
            for (ShareBean sb : mSharesListAdapter.getData()) {
                if (sb.user.uid == event.user.uid) {
                    sb.setAttention(true);
                    mSharesListAdapter.updateItemHeaderAttentionStatus(sb);
                    mDecoration.invalidateHeaders();
                    if (mShowSpecialAttentionList.contains(sb.id)){
                        sb.isNeedShowSpecialCare = true;
                    }
                    mShareListView.invalidate();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnAttentionEvent event) {
        // Clears both the follow state and the special-care prompt on every share by that user.
        if (getActivity() != null) {
            for (ShareBean sb : mSharesListAdapter.getData()) {
                if (sb.user.uid == event.user.uid) {
                    sb.setAttention(false);
                    sb.isNeedShowSpecialCare = false;
                    mSharesListAdapter.updateItemHeaderAttentionStatus(sb);
                    mDecoration.invalidateHeaders();
                    mShareListView.invalidate();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SpecialAttentionEvent event) {
        // Sets the special-follow state and drops the prompt on every share by that user.
        if (getActivity() != null) {
            for (ShareBean sb : mSharesListAdapter.getData()) {
                if (sb.user.uid == event.user.uid) {
                    sb.setSpecialAttention(true);
                    sb.isNeedShowSpecialCare = false;
                    mSharesListAdapter.updateItemHeaderAttentionStatus(sb);
                    mDecoration.invalidateHeaders();
                    mShareListView.invalidate();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AttentionUnSpecialEvent event) {
        if (getActivity() != null) {
            for (ShareBean sb : mSharesListAdapter.getData()) {
                if (sb.user.uid == event.user.uid) {
                    sb.setSpecialAttention(false);
                    mSharesListAdapter.updateItemHeaderAttentionStatus(sb);
                    mDecoration.invalidateHeaders();
                    mShareListView.invalidate();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserNoteEvent event) {
        // Checks the author of each share and the author of each review. Every match copies the
        // note and nickname and rebinds row i, so one row can be rebound several times.
        if (getActivity() != null) {
            for (int i = 0; i < mSharesListAdapter.getDataCount(); i++) {
                ShareBean shareBean = mSharesListAdapter.getData().get(i);
                checkUserNote(i, shareBean.user, event);
                if (shareBean.reviews != null && shareBean.reviews.size() > 0) {
                    for (ShareReviewBean reviewBean : shareBean.reviews) {
                        checkUserNote(i, reviewBean.user, event);
                    }
                }
            }
        }
    }

    /**
     * i is the data index of the share that contains the user; it is passed to updateItem.
     */
    private void checkUserNote(int i, UserBean user, UserNoteEvent event) {
        if (user.uid == event.user.uid) {
            user.note = event.user.note;
            user.nickName = event.user.nickName;
            mSharesListAdapter.updateItem(i);
            mDecoration.invalidateHeaders();
            mShareListView.invalidate();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareDeleteEvent event) {
        // Removes the first share with that id, then stops looking.
        if (getActivity() != null) {
            for (int i = 0; i < mSharesListAdapter.getDataCount(); i++) {
                ShareBean shareBean = mSharesListAdapter.getData().get(i);
                if (shareBean.id == event.share.id) {
                    mSharesListAdapter.removeData(i);
                    mDecoration.invalidateHeaders();
                    mShareListView.invalidate();
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SharePublishEvent event) {
        // Only confirms the publish with a toast; the list is not reloaded here.
        if (getActivity() != null) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.publish_success));
        }
    }

    /**
     * Adapter over ShareBean with two row types and one sticky title header per row. The helpers
     * below act only on rows now on screen, mapping child index i to adapter position firstVisible
     * + i.
     */
    private class SharesListAdapter extends CommonRcvAdapter<ShareBean> implements StickyRecyclerHeadersAdapter<ShareTitleViewHolder> {
        private static final int TYPE_SHARE = 1;
        private static final int TYPE_RECOMMEND = 2;

        protected SharesListAdapter(List<ShareBean> data) {
            super(data);
        }

        /**
         * Returning the position gives each row a distinct header id, so every share has its own
         * title bar instead of sharing one with neighbours.
         */
        @Override
        public long getHeaderId(int position) {
            return position;
        }

        @Override
        public ShareTitleViewHolder onStickyCreateHeaderViewHolder(ViewGroup parent) {
            return new ShareTitleViewHolder(new ShareTitleView(getActivity()));
        }

        @Override
        public void onBindStickyHeaderViewHolder(ShareTitleViewHolder viewHolder, int position) {
            // Head, foot and recommend positions get a header hidden with GONE, so only real
            // shares show a title bar.
            if (isDataPosition(position) && !isRecommendPosition(position)) {
                viewHolder.shareTitleView.rootView.setVisibility(View.VISIBLE);
                final ShareBean shareBean = getItem(position);
                if (shareBean != null) {
                    viewHolder.bindData(shareBean);
                }
            } else {
                viewHolder.shareTitleView.rootView.setVisibility(View.GONE);
            }
        }

        public boolean isRecommendPosition(int position) {
            // Out-of-range positions return false without calling getItem.
            if (position >= 0 && position < getItemCount()) {
                ShareBean item = getItem(position);
                if (item != null && null != item.mRecommendAttentionBean) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getItemType(int position, ShareBean shareBean) {
            return shareBean.mRecommendAttentionBean != null ? TYPE_RECOMMEND : TYPE_SHARE;
        }

        @Override
        public boolean hasHeadView() {
            return true;
        }

        @Override
        public AdapterHeadItem onCreateHeadItem() {
            return mShareListAdapterHeadItem;
        }

        @Override
        public boolean hasFootView() {
            // The footer shows only while load-more is on, data exists and a page is loading. This
            // is why updateHeaderAndFooter is called whenever load-more changes.
            return mChoiceSharesPageDataLoader != null
                    && mChoiceSharesPageDataLoader.isLoadMoreEnabled()
                    && getDataCount() > 0 && mChoiceSharesPageDataLoader.isLoadingData();
        }

        @Override
        public AdapterFootItem onCreateFootItem() {
            return new LoadMoreFootItem(getActivity(), mShareListView);
        }

        @Override
        public AdapterItem<ShareBean> onCreateItem(int itemViewType) {
            // Each share row gets a new ShareListItem, recommend rows reuse the single
            // mChoiceRecommendItem, and any other type gets null.
            return itemViewType == TYPE_SHARE ? new ShareListItem() : (itemViewType == TYPE_RECOMMEND ? mChoiceRecommendItem : null);
        }

        /**
         * Called when scrolling stops: asks each visible row whose item is a ShareItem to load its
         * full share data.
         */
        private void loadAllFullShareBean() {
            int firstPosition = ((LinearLayoutManager) (mShareListView.getLayoutManager())).findFirstVisibleItemPosition();
            for (int i = 0; i < mShareListView.getChildCount(); i++) {
                int position = firstPosition + i;
                if (isDataPosition(position)) {
                    RecyclerView.ViewHolder holder = mShareListView.getChildViewHolder(mShareListView.getChildAt(i));
                    if (holder != null && holder instanceof RcvAdapterItem && ((RcvAdapterItem) holder).getItem() instanceof ShareItem) {
                        ((ShareListItem) ((RcvAdapterItem) holder).getItem()).loadFullShareBean();
                    }
                }
            }
        }

        /**
         * Deactivates each visible share row, which stops its video; used when the fragment is
         * hidden.
         */
        private void setStopVideoPlaying() {
            int firstPosition = ((LinearLayoutManager) (mShareListView.getLayoutManager())).findFirstVisibleItemPosition();
            for (int i = 0; i < mShareListView.getChildCount(); i++) {
                int position = firstPosition + i;
                if (isDataPosition(position)) {
                    RecyclerView.ViewHolder holder = mShareListView.getChildViewHolder(mShareListView.getChildAt(i));
                    if (holder != null && holder instanceof RcvAdapterItem && ((RcvAdapterItem) holder).getItem() instanceof ShareItem) {
                        ((ShareListItem) ((RcvAdapterItem) holder).getItem()).deactivate();
                    }
                }
            }
        }

        /**
         * Refreshes the like display of each visible share row after scrolling stops.
         */
        private void updateAllItemLikes() {
            int firstPosition = ((LinearLayoutManager) (mShareListView.getLayoutManager())).findFirstVisibleItemPosition();
            for (int i = 0; i < mShareListView.getChildCount(); i++) {
                int position = firstPosition + i;
                if (isDataPosition(position)) {
                    RecyclerView.ViewHolder holder = mShareListView.getChildViewHolder(mShareListView.getChildAt(i));
                    if (holder != null && holder instanceof RcvAdapterItem && ((RcvAdapterItem) holder).getItem() instanceof ShareItem) {
                        ((ShareListItem) ((RcvAdapterItem) holder).getItem()).updateLikeData();
                    }
                }
            }
        }


        /**
         * Only the on-screen row with the same share id is refreshed; the caller has already
         * changed the bean itself.
         */
        private void updateItemLikes(ShareBean sb) {
            int firstPosition = ((LinearLayoutManager) (mShareListView.getLayoutManager())).findFirstVisibleItemPosition();
            for (int i = 0; i < mShareListView.getChildCount(); i++) {
                int position = firstPosition + i;
                if (isDataPosition(position)) {
                    ShareBean shareBean = getItem(position);
                    if (shareBean != null && sb.id == shareBean.id) {
                        RecyclerView.ViewHolder holder = mShareListView.getChildViewHolder(mShareListView.getChildAt(i));
                        if (holder != null && holder instanceof RcvAdapterItem && ((RcvAdapterItem) holder).getItem() instanceof ShareItem) {
                            ((ShareItem) ((RcvAdapterItem) holder).getItem()).updateLikeData();
                        }
                    }
                }
            }
        }

        /**
         * Same lookup as updateItemLikes, but refreshes the matching row's reviews.
         */
        private void updateItemReviews(ShareBean sb) {
            int firstPosition = ((LinearLayoutManager) (mShareListView.getLayoutManager())).findFirstVisibleItemPosition();
            for (int i = 0; i < mShareListView.getChildCount(); i++) {
                int position = firstPosition + i;
                if (isDataPosition(position)) {
                    ShareBean shareBean = getItem(position);
                    if (shareBean != null && sb.id == shareBean.id) {
                        RecyclerView.ViewHolder holder = mShareListView.getChildViewHolder(mShareListView.getChildAt(i));
                        if (holder != null && holder instanceof RcvAdapterItem && ((RcvAdapterItem) holder).getItem() instanceof ShareItem) {
                            ((ShareItem) ((RcvAdapterItem) holder).getItem()).updateReviewData();
                        }
                    }
                }
            }
        }

        /**
         * Refreshes the header view that the decoration holds for the matching position, not the
         * row, because the title bar is drawn by the decoration.
         */
        private void updateItemHeaderAttentionStatus(ShareBean sb) {
            int firstPosition = ((LinearLayoutManager) (mShareListView.getLayoutManager())).findFirstVisibleItemPosition();
            for (int i = 0; i < mShareListView.getChildCount(); i++) {
                int position = firstPosition + i;
                if (isDataPosition(position)) {
                    ShareBean shareBean = getItem(position);
                    if (shareBean != null && sb.id == shareBean.id) {
                        final View headerView = mDecoration.getHeaderView(mShareListView, position);
                        ShareTitleView titleView = ((ShareTitleView) headerView);
                        titleView.refreshShareAttentionData(shareBean, getLoginAccount().getUid());
                    }
                }
            }
        }
    }

    /**
     * Header row holding an ad pager and a horizontal tag strip, plus the loading, empty and
     * failed states from WithLoadingViewHeadItem.
     */
    private class ShareListAdapterHeadItem extends WithLoadingViewHeadItem {

        private HorizonTagView mTagView;
        private AdsView mAdsView;

        public ShareListAdapterHeadItem(Activity activity, RecyclerView listView) {
            super(activity, listView);
        }

        @Override
        public int getContentLayoutResId() {
            return R.layout.adview_item_choice;
        }

        @Override
        public void onBindViews(View root) {
            super.onBindViews(root);
            mAdsView = (AdsView) root.findViewById(R.id.ad_view);
            mTagView = (HorizonTagView) root.findViewById(R.id.horizontal_list);
        }

        @Override
        public void onSetViews() {
            super.onSetViews();
            mTagView.setOnClickTagListener(new HorizonTagView.OnClickTagListener() {
                @Override
                public void onClickItem(int position, TagBean tagBean) {
                    // Tapping a tag clears the list, switches mTagType and loads the first page
                    // for that tag with cache allowed.
                    ShowStatisticEvent.sendStatisticEvent(3010003, "type", tagBean.tagId);
                    mSharesListAdapter.clearDatas();
                    mTagType = tagBean.tagId;
                    loadFirstPageData(true);
                }

                @Override
                public void onUpdateDate() {

                }

                @Override
                public void onTouchView(boolean isTouch) {
                    // Disables pull-to-refresh while the tag strip is touched.
                    mPullToRefreshView.setPullEnable(!isTouch);
                }
            });
            // Ad taps log a statistics event, then follow openType. Type 1 opens the in-app web
            // view, 2 runs redirectUrl through the command handler, and 3 opens it externally if
            // an app can handle the intent, otherwise it shows a toast. Other types do nothing
            // more.
            mAdsView.loadData(AdBean.ADS_TYPE_CHOICE, true, new AdsView.OnAdsViewClickListener() {
                @Override
                public void onClick(AdBean adBean) {
                    Map<String, Object> params = new ArrayMap<>();
                    params.put("type", adBean.id);
                    StatisticsController.getInstance().onStatisticsEvent(
                            CommonStatistics.newCommonStatistics(12016, params));
                    if (adBean.openType == 1) {
                        PublicWebViewActivity.launch(getActivity(), adBean.redirectUrl, adBean.content);
                    } else if (adBean.openType == 2) {
                        YourPetCommandHandlers yourPetCommandHandler = new YourPetCommandHandlers(getActivity());
                        yourPetCommandHandler.executeCommand(adBean.redirectUrl);
                    } else if (adBean.openType == 3) {
                        Intent intent = IntentUtils.openLink(adBean.redirectUrl);
                        if (IntentUtils.isIntentAvailable(getActivity(), intent)) {
                            startActivity(intent);
                        } else {
                            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_714));
                        }
                    }
                }
            });
            mTagView.loadTagData(true);
        }

        @Override
        public void onClickLoadFailView() {
            // Retrying after a failure reloads the first page with cache allowed.
            loadFirstPageData(true);

        }

        @Override
        public int getLoadingViewHeight() {
            // The list's measured height, converted from px to dp, is used as the loading view's
            // height.
            return ScreenUtils.px2dp(getContext(), mShareListView.getMeasuredHeight());
        }

        public void starScrollView() {
            if (mAdsView != null)
                mAdsView.startViewpagerScroll();
        }

        public void stopScrollView() {
            if (mAdsView != null)
                mAdsView.stopViewpagerScroll();
        }

        //手动释放自己
        public void release() {

            // Called from onSafeDestroy. Each view is null-checked because onBindViews may not
            // have run.
            if (mAdsView != null)
                mAdsView.release();
            if (mTagView != null)
                mTagView.release();
        }

        public void checkData(boolean force) {
            // Passes force on to the tag strip; it is true from pull-to-refresh and from forced
            // data checks.
            if (mTagView != null)
                mTagView.onCheckData(force);
        }

        /**
         * 切肤时刷新view
         */
        public void notifyTagDataChangeInvalidate() {
            if (mTagView != null)
                mTagView.resetView();

        }
    }

    /**
     * View holder for a sticky title bar. shareBean is replaced on each bind, so the click
     * handlers act on the share now shown in that header.
     */
    private class ShareTitleViewHolder extends RecyclerView.ViewHolder {
        public ShareTitleView shareTitleView;
        public OnNotFastClickListener listener;
        public ShareBean shareBean;

        public ShareTitleViewHolder(View itemView) {
            super(itemView);
            shareTitleView = ((ShareTitleView) itemView);

            shareTitleView.setShareTitleClickListener(new ShareTitleView.OnShareTitleViewListener() {
                @Override
                public void onClickShareTitle(View v) {
                    if (shareBean != null) {
                        UserSpaceActivity.launch(getActivity(), shareBean.user.uid, shareBean.user);
                    }
                }

                @Override
                public void onClickPet(View v) {
                    if (shareBean != null) {
                        PetSpaceActivity.launch(getActivity(), shareBean.pet.id, shareBean.user.uid, shareBean.user);
                    }
                }

                @Override
                public void onClickSpecialAttention(View v) {
                    // Visitors are stopped first. The very first special follow shows a
                    // confirmation dialog and records that it was shown, so later taps send the
                    // request directly.
                    if (InterceptUtils.interceptVistor()) return;
                    // 特别关注第一次需要弹框
                    if (MainUtils.getInstance().isFirstSpecialAttention(getContext())) {
                        showSpecialAttentionDialog(shareBean.user);
                        //保存特别关注二次点击标识
                        MainUtils.getInstance().saveSpecialAttentionStatus(getContext());
                    } else {
                        specialAttentionRequest(shareBean.user);
                    }
                }

                @Override
                public void onClickAttention(View v) {
                    if (InterceptUtils.interceptVistor()) return;
                    // If the author is already followed, normally or specially, the tap unfollows;
                    // otherwise it follows. The avatar check applies only to following.
                    if (shareBean.isSpecialAttention() || shareBean.isAttention()) {//取消关注
                        registController(UserController.getInstance().delFriend(getLoginAccount(), shareBean.user,
                                new Listener<Boolean>() {
                                    @Override
                                    public void onError(Controller controller, ClientException error) {
                                        ToastUtils.show(getContext(), error.getDetail());
                                    }
                                }));
                    } else {//关注
                        if (InterceptUtils.interceptAvatar()) return;
                        // Remembers the share so that the follow event can flag it for the
                        // special-care prompt.
                        mShowSpecialAttentionList.add(shareBean.id);
                        registController(UserController.getInstance().addFriend(getLoginAccount(), shareBean.user, shareBean.pet,
                                new Listener<Boolean>() {
                                    @Override
                                    public void onError(Controller controller, ClientException error) {
                                        ToastUtils.show(getContext(), error.getDetail());
                                    }
                                }));
                    }


                }
            });
        }

        public void bindData(ShareBean shareBean) {
            // Stores the share before setUp, so clicks handled after this bind use the new share.
            this.shareBean = shareBean;
            shareTitleView.setUp(shareBean, getLoginAccount().getUid(), false);
        }
    }

    /**
     * Share row that plays video under AutoPlayCalculator and reports how much of its content view
     * is visible.
     */
    private class ShareListItem extends ShareItem implements ListItem {

        private final Rect mCurrentViewRect = new Rect();
        private final Rect mCurrentGlobalRect = new Rect();
        private boolean isActive;

        @Override
        public int getVisibilityPercents() {
            int percents = 0;

            content.getLocalVisibleRect(mCurrentViewRect);
            content.getGlobalVisibleRect(mCurrentGlobalRect);
            final int height = content.getHeight();
            // When the local rect spans the full height, the result is 100 only if the global top
            // is positive and the global bottom exceeds the height, otherwise 0. When the top is
            // clipped with height 400 and top 100, it gives (400 - 100) * 100 / 400 = 75. When the
            // bottom is clipped at 300, it gives 300 * 100 / 400 = 75.
            if (mCurrentViewRect.top == 0 && mCurrentViewRect.bottom == height) {
                if (mCurrentGlobalRect.top > 0 && mCurrentGlobalRect.bottom > height) {
                    percents = 100;
                } else {
                    percents = 0;
                }
            } else if (mCurrentViewRect.top > 0) {
                percents = (height - mCurrentViewRect.top) * 100 / height;
            } else if (mCurrentViewRect.bottom < height) {
                percents = (mCurrentViewRect.bottom) * 100 / height;
            }

            return percents;
        }

        @Override
        public boolean isActive() {
            return isActive;
        }

        @Override
        public void setActive() {
            // Activating an item that is already active does nothing. Otherwise a paused video
            // resumes, a stopped one starts, and a playing one is left alone.
            if (!isActive) {
                isActive = true;
                if (!content.isVideoPlaying()) {
                    if (content.isVideoPausing()) {
                        content.resumeVideo();
                    } else {
                        content.playVideo();
                    }
                }
            }
        }

        @Override
        public void deactivate() {
            // Clears the active flag, so the next setActive starts playback again.
            isActive = false;
            content.stopPlayVideo();
        }

        @Override
        public void onUpdateViews(ShareBean model, int position) {
            super.onUpdateViews(model, position);
            // Stops video on every bind, because a recycled row may now show a different share.
            content.stopPlayVideo();
        }

        @Override
        public boolean isLoadFull() {
            // Reads the fragment's flag, which is false while the list scrolls.
            return mBindFull;
        }

        @Override
        public boolean isShowTime() {
            return false;
        }

        @Override
        public void onClickContent(ShareBean model) {
            // Content taps with a redirect follow openType. APP runs the command, WEB opens the
            // in-app web view with an empty title, and WEB_OUTSIDE opens a view intent if an app
            // resolves it. Every other case, including an external link with no handler or a blank
            // redirect, opens the share detail and logs a statistics event.
            if (model != null && !StringUtils.isEmptyOrBlank(model.redirectUrl)) {
                if (model.openType == ShareBean.OPEN_TYPE_APP) {
                    YourPetCommandHandlers yourPetCommandHandler = new YourPetCommandHandlers(getActivity());
                    yourPetCommandHandler.executeCommand(model.redirectUrl);
                    return;
                } else if (model.openType == ShareBean.OPEN_TYPE_WEB) {
                    PublicWebViewActivity.launch(getActivity(), model.redirectUrl, "");
                    return;
                } else if (model.openType == ShareBean.OPEN_TYPE_WEB_OUTSIDE) {
                    Uri uri = Uri.parse(model.redirectUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (IntentUtils.isIntentAvailable(getContext(), intent)) {
                        startActivity(intent);
                        return;
                    }

                }
            }
            ShareDetailActivity.launch(getActivity(), model.id, model);
            StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12020));
        }

        @Override
        public void onClickLike(ShareBean model) {
            // A null listener is passed, so neither success nor errors are handled here.
            registController(ShareController.getInstance().likeShare(getLoginAccount(), model, null));
        }

        @Override
        public void onClickUnLike(ShareBean model) {
            if (InterceptUtils.interceptVistor()) return;
            registController(ShareController.getInstance().unlikeShare(getLoginAccount(), model, null));
        }

        @Override
        public void onShowShareView(ShareBean model) {
            share(model);
        }

        @Override
        public void onClickParty(ShareBean model, PartyBean party) {
            if (InterceptUtils.interceptVistor()) return;
            // Does nothing when the host activity already shows this same party, so the tap does
            // not reopen the page it came from.
            if (getActivity() instanceof SharePartyDetailAcivity && ((SharePartyDetailAcivity) getActivity()).getPartyId() == model.activity.id) {
                return;
            }
            SharePartyDetailAcivity.launch(getActivity(), model.activity.id, model.activity);
        }

        @Override
        public void onClickComment(ShareBean model) {
            if (InterceptUtils.interceptAvatar()) return;
            // Opens the detail page through launchToComment with true as the last argument, then
            // logs a statistics event.
            ShareDetailActivity.launchToComment(getActivity(), model.id, model, true);
            ShowStatisticEvent.sendStatisticEvent(12094, "type", 4);
        }

        @Override
        public void onClickMoreComment(ShareBean model) {
            ShareDetailActivity.launch(getActivity(), model.id, model);
        }

        @Override
        public void onClickItem(ShareBean model, int position) {
            ShareDetailActivity.launch(getActivity(), model.id, model);
            StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12020));
        }

        @Override
        public Activity getActivity() {
            // Returns the fragment's activity, so the base item can launch screens from it.
            return ChoiceShareListFragment.this.getActivity();
        }

    }

    /**
     * Builds the share texts for each platform and shows the share panel. title names the author
     * and says photo or video. text is "#party#content", "#party#", the content alone, or a
     * default phrase.
     */
    private void share(ShareBean shareBean) {
        String imgUrl = shareBean.getImageUrl();
        String title;
        String text;
        if (shareBean.isVideo()) {
            title = String.format(PetStringUtil.getString(R.string.third_share_share_user_video), shareBean.user.nickName);
        } else {
            title = String.format(PetStringUtil.getString(R.string.third_share_share_user_photo), shareBean.user.nickName);
        }
        if (shareBean.activity != null && !TextUtils.isEmpty(shareBean.activity.title)) {
            if (!TextUtils.isEmpty(shareBean.content)) {
                text ="#" + shareBean.activity.title + "#" + shareBean.content;
            } else {
                text = "#" + shareBean.activity.title + "#";
            }
        } else {
            if (!TextUtils.isEmpty(shareBean.content)) {
                text = shareBean.content;
            } else {
                text = PetStringUtil.getString(R.string.third_share_love_pet_most_interesting_community);
            }
        }

        String tempText;

        // tempText, used by Weibo and Facebook, replaces an empty or default text with photo or
        // video wording. For example, content "hi" with party title "Walk" gives text "#Walk#hi",
        // and tempText is the same.
        if (TextUtils.isEmpty(text) || text.equals(PetStringUtil.getString(R.string.third_share_love_pet_most_interesting_community))) {
            if (shareBean.isImage()) {
                tempText = PetStringUtil.getString(R.string.third_share_share_photo);
            } else {
                tempText = PetStringUtil.getString(R.string.third_share_share_video);
            }
        } else {
            tempText = text;
        }

        // The builder is created once and reused. Each call builds a new panel, which replaces
        // mThirdSharePannel.
        if (mThirdShareBuilder == null) {
            mThirdShareBuilder = new ThirdSharePannel.Builder(this);
        }
        mThirdShareBuilder.setWeiboParams(tempText,
                WebUrlConfig.getShareWebUrl(shareBean.id, shareBean.user.uid, WebUrlConfig.SHARE_FROM_WEIBO),
                imgUrl);
        mThirdShareBuilder.setQQParams(title, text, imgUrl,
                WebUrlConfig.getShareWebUrl(shareBean.id, shareBean.user.uid, WebUrlConfig.SHARE_FROM_QQ));
        // Qzone and WeChat Moments each get " " in one text slot. The links differ only by the
        // source constant passed to getShareWebUrl.
        mThirdShareBuilder.setQzoneParams(" ", title, imgUrl,
                WebUrlConfig.getShareWebUrl(shareBean.id, shareBean.user.uid, WebUrlConfig.SHARE_FROM_QZONE));
        mThirdShareBuilder.setWechatParams(title, text, imgUrl,
                WebUrlConfig.getShareWebUrl(shareBean.id, shareBean.user.uid, WebUrlConfig.SHARE_FROM_WECHAT),
                4);
        mThirdShareBuilder.setWechatMomentsParams(title, " ", imgUrl,
                WebUrlConfig.getShareWebUrl(shareBean.id, shareBean.user.uid, WebUrlConfig.SHARE_FROM_WECHAT_MONENTS),
                4);
        mThirdShareBuilder.setFacebookParams(tempText,
                WebUrlConfig.getShareWebUrl(shareBean.id, shareBean.user.uid, WebUrlConfig.SHARE_FROM_FACEBOOK),
                imgUrl);

        mThirdSharePannel = mThirdShareBuilder.build();
        mThirdSharePannel.show();
    }

    public boolean onBackKeyDown() {
        boolean result = false;
        // Returns true only when it closed an open share panel, telling the caller the back key
        // was consumed.
        if (mThirdSharePannel != null && mThirdSharePannel.getActionShareView() != null && mThirdSharePannel.getActionShareView().isShowing()) {
            mThirdSharePannel.getActionShareView().dismiss();
            result = true;
        }
        return result;
    }
}
