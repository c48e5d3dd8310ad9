/*
 * Shows a paged list of professional help tasks, either the invited list or the unsolved list,
 * chosen by an Intent extra that is read once at creation. A PageDataLoader drives the
 * RecyclerView, the pull-to-refresh view and the loading view, and it calls one of two
 * ProfessionalController requests. Results come back through a delegate Listener that fills the
 * adapter, switches load-more on or off and shows an empty hint. In unsolved mode, a dropdown on
 * the title switches the sort between newest and earliest and reloads from the first page. Event
 * bus registration happens in onSafePostCreate and unregistration in onSafeRelease, and a
 * task-count push event reloads the first page.
 */
package callara.client.android.petstar.ui.taskmanager;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.ProssfessionalInvitedBean;
import callara.client.android.library.bean.ProssfessionalInvitedItemBean;
import callara.client.android.library.controller.ProfessionalController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.push.ReceivePushProfessionalTaskNumEvent;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.loader.PageDataLoader;
import callara.client.android.petstar.ui.adapteritem.LoadMoreFootItem;
import callara.client.android.petstar.ui.services.help.ExpertHelpDetailActivity;
import callara.client.android.petstar.ui.taskmanager.adapterItem.ProssfessionalInvitedItem;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.decoration.DividerDecoration;
import callara.client.android.uilibrary.droppy.DroppyClickCallbackInterface;
import callara.client.android.uilibrary.droppy.DroppyMenuItem;
import callara.client.android.uilibrary.droppy.DroppyMenuPopup;
import callara.client.android.uilibrary.publicview.LoadingView;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.NetworkUtils;
import callara.client.android.utils.ScreenUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProssfessionalInvitedActivity extends PetstarActivity{
    /**
     * Intent extra key for the list mode; onSafeCreate falls back to ACTIVITY_TYPE_INVITED when
     * the extra is absent.
     */
    public static final String ACTIVITY_TYPE = "activityType";
    public static final int ACTIVITY_TYPE_INVITED = 1;
    public static final int ACTIVITY_TYPE_UNSOLVE = 2;

    /**
     * Sort order passed to getUnSolveList. It is changed only from the title dropdown, which
     * exists only in unsolved mode.
     */
    public static final int TYPE_NEW = 1;
    public static final int TYPE_EARLIEST = 2;

    private TitleBar mTitleBar;
    /**
     * Holds the request that is currently running. It is cancelled before each new page request
     * and again in onSafeRelease.
     */
    private Controller mLastController;
    private RecyclerView mRecyclerView;
    private LoadingView loadingView;
    private ImageView mTitleRightImageView;
    private DroppyMenuPopup mDroppyMenuPopup;
    private CommonRcvAdapter<ProssfessionalInvitedItemBean> mInvitedRecyclerAdapter;
    private PageDataLoader<ProssfessionalInvitedBean> mInvitedPageDataLoader;

    private int activityType;
    /**
     * Popup width in pixels, converted from 120dp. It is used both for the popup's layout width
     * and for the offset that centres the popup.
     */
    private int mPopupWidth;
    private int mCurrentType = TYPE_NEW;

    /**
     * Does nothing when activity is null.
     */
    public static void launch(Activity activity, int activityType) {
        if (activity != null) {
            Intent intent = new Intent(activity, ProssfessionalInvitedActivity.class);
            intent.putExtra(ACTIVITY_TYPE, activityType);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_prossfessional_invited);
        activityType = getIntent().getIntExtra(ACTIVITY_TYPE, ACTIVITY_TYPE_INVITED);
        // Title and views must be built before any loading, because initView creates the loader
        // and adapter that onSafeCheckData uses.
        mPopupWidth = ScreenUtils.dp2px(getContext(), 120);
        initTitleBar();
        initView();
    }

    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
        // Starts a first-page load only when the list is empty and no load is running, so repeated
        // checks do not restart a load or stack duplicate loads.
        if (mInvitedRecyclerAdapter.isDataEmpty() && !mInvitedPageDataLoader.isLoadingData()) {
            mInvitedPageDataLoader.loadFirstPageData(true);
        }
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // Cancels the running request before releasing the loader, so no listener callback reaches
        // a released loader.
        cancelController(mLastController);
        if (mInvitedPageDataLoader != null) {
            mInvitedPageDataLoader.release();
        }
        EventBusUtil.getInstance().getMessageEventBus().unregister(this);
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // Registration here is paired with the unregister call in onSafeRelease.
        EventBusUtil.getInstance().getMessageEventBus().register(this);
    }

    @Override
    protected void onSafeDestroy() {
        super.onSafeDestroy();
        releaseCommonAdapter(mInvitedRecyclerAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceivePushProfessionalTaskNumEvent event) {
        // Skips the reload if the push arrives after the activity has been destroyed.
        if (!isDestroyedActivity()) {
            if (mInvitedPageDataLoader != null) {
                // Reloads the first page with false, the same argument the pull-to-refresh handler
                // passes.
                mInvitedPageDataLoader.loadFirstPageData(false);
            }
        }

    }

    /**
     * Shared delegate for every page request. The loader's isLoadFirstData decides whether a
     * result replaces the adapter data or is appended to it.
     */
    private Listener mInvitedListener() {
        return new Listener<ProssfessionalInvitedBean>() {
            @Override
            public void onCacheComplete(Controller controller, ProssfessionalInvitedBean result) {
                if (null != result) {
                    if(mInvitedPageDataLoader.isLoadFirstData()){
                        // The empty hint for an empty first page is shown here only for the
                        // invited list. onComplete also shows it for the invited list once the
                        // adapter ends empty.
                        if (activityType == ACTIVITY_TYPE_INVITED && (result.helps == null || result.helps.isEmpty())) {
                            loadingView.setNoDataVisible(getString(R.string.no_answer_onvite_data));
                            loadingView.setNoDataButtonVisible(getString(R.string.go_task));
                        }
                        // Replaces the list with the cached first page, even when helps is null or
                        // empty.
                        mInvitedRecyclerAdapter.setData(result.helps);
                    } else {
                        mInvitedRecyclerAdapter.addDatas(result.helps);
                    }
                }
            }

            @Override
            public void onNext(Controller controller, ProssfessionalInvitedBean result) {
                if (null != result) {
                    if(mInvitedPageDataLoader.isLoadFirstData()){
                        if (activityType == ACTIVITY_TYPE_INVITED && (result.helps == null || result.helps.isEmpty())) {
                            loadingView.setNoDataVisible(getString(R.string.no_answer_onvite_data));
                            loadingView.setNoDataButtonVisible(getString(R.string.go_task));
                        }
                        mInvitedRecyclerAdapter.setData(result.helps);
                    } else {
                        mInvitedRecyclerAdapter.addDatas(result.helps);
                    }
                    // Load-more stays on while the page is non-empty and the adapter holds fewer
                    // items than the server count. For example, with count 45 the first 20 items
                    // leave 20 < 45, so it stays on; an empty page or 45 loaded items switches it
                    // off.
                    if ((result.helps != null && !result.helps.isEmpty()) && mInvitedRecyclerAdapter.getDataCount() < result.count) {
                        if (!mInvitedPageDataLoader.isLoadMoreEnabled()) {
                            mInvitedPageDataLoader.setLoadMoreEnabled(true);
                            // The footer depends on isLoadMoreEnabled, so the header and footer
                            // must be refreshed whenever that flag changes.
                            mInvitedRecyclerAdapter.updateHeaderAndFooter();
                        }
                        // A short first page triggers an immediate next-page request. For example,
                        // with count 30, 12 loaded items and a page size of 20, both 12 < 30 and
                        // 12 < 20 hold, so loadNextPageData runs.
                        if(mInvitedPageDataLoader.isLoadFirstData() && mInvitedRecyclerAdapter.getDataCount() < mInvitedPageDataLoader.getPageSize()){
                            mInvitedPageDataLoader.loadNextPageData();
                        }
                    } else {
                        if (mInvitedPageDataLoader.isLoadMoreEnabled()) {
                            mInvitedPageDataLoader.setLoadMoreEnabled(false);
                            mInvitedRecyclerAdapter.updateHeaderAndFooter();
                        }
                    }
                }
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                if (null != getActivity()) {
                    // With nothing on screen, the loader shows a full failure state. Otherwise a
                    // toast is shown, so items already loaded stay visible.
                    if (mInvitedRecyclerAdapter.isDataEmpty()) {
                        mInvitedPageDataLoader.setUILoadFail(error.getDetail());
                    } else {
                        ToastUtils.show(getContext(), error.getDetail());
                    }
                }
            }

            @Override
            public void onComplete(Controller controller) {
                // Runs after a request finishes, so the invited-mode empty hint also appears when
                // the list ends empty after cache and network results.
                if (activityType == ACTIVITY_TYPE_INVITED && mInvitedRecyclerAdapter.isDataEmpty()) {
                    loadingView.setNoDataVisible(getString(R.string.no_answer_onvite_data));
                    loadingView.setNoDataButtonVisible(getString(R.string.go_task));
                }
            }
        };
    }

    private void initView() {
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerDecoration(getContext(), ContextCompat.getColor(BaseApplication.app, R.color.cccccc)));
        // With no item animator, replacing or appending data does not animate rows.
        mRecyclerView.setItemAnimator(null);

        loadingView.setOnNoDataViewListener(new LoadingView.OnLoadingViewClickNoDataListener() {
            @Override
            public void onClickNoData() {
                // The empty-hint button opens a new copy of this screen in unsolved mode, on top
                // of the current one.
                ProssfessionalInvitedActivity.launch(ProssfessionalInvitedActivity.this, ACTIVITY_TYPE_UNSOLVE);
            }
        });

        final PullToRefreshView pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mInvitedPageDataLoader.loadFirstPageData(false);
            }
        });
        // The loader gets page size 20 and a last argument of 5 on Wi-Fi, 2 otherwise. Both hooks
        // below must cancel the previous request themselves.
        mInvitedPageDataLoader = new PageDataLoader<ProssfessionalInvitedBean>(mRecyclerView, false,
                20,
                NetworkUtils.isWifiConnected(getContext()) ? 5 : 2) {
            @Override
            protected void onLoadFirstPageData(Listener<ProssfessionalInvitedBean> listener, boolean cache, long pageNo, int pageNum, int pageSize) {
                cancelController(mLastController);
                // An activityType other than the two constants issues no request at all.
                if(activityType == ACTIVITY_TYPE_UNSOLVE){
                    registController(mLastController = ProfessionalController.getInstance().getUnSolveList(getLoginAccount(), cache, mCurrentType, pageNum, pageSize, listener));
                }else if(activityType == ACTIVITY_TYPE_INVITED){
                    registController(mLastController = ProfessionalController.getInstance().getInvitedList(getLoginAccount(), cache, pageNum, pageSize, listener));
                }
            }
            @Override
            protected void onLoadNextPageData(Listener<ProssfessionalInvitedBean> listener, long pageNextNo, int pageNum, int pageSize) {
                cancelController(mLastController);
                if(activityType == ACTIVITY_TYPE_UNSOLVE){
                    // Next pages always pass false as the cache argument, unlike the first-page
                    // hook, which forwards the loader's cache flag.
                    registController(mLastController = ProfessionalController.getInstance().getUnSolveList(getLoginAccount(), false, mCurrentType, pageNum, pageSize, listener));
                }else if(activityType == ACTIVITY_TYPE_INVITED){
                    registController(mLastController = ProfessionalController.getInstance().getInvitedList(getLoginAccount(), false, pageNum, pageSize, listener));
                }
            }
        };
        mInvitedPageDataLoader.setDepositPullToRefreshView(pullToRefreshView);
        mInvitedPageDataLoader.setDepositLoadingView(loadingView);
        // The delegate listener must be set before the first load; onSafeCheckData triggers that
        // load after creation.
        mInvitedPageDataLoader.setDelegateLoadListener(mInvitedListener());
        // The adapter starts with null data, so it begins empty and onSafeCheckData starts the
        // first load.
        mInvitedRecyclerAdapter = new InvitedAdapter(null);
        mRecyclerView.setAdapter(mInvitedRecyclerAdapter);
    }

    private void initTitleBar(){
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setLeftViewIsBack();
        // Only unsolved mode gets the dropdown arrow and title click. So mTitleRightImageView is
        // assigned only in that mode, and showPopWindow depends on it.
        if(activityType == ACTIVITY_TYPE_INVITED){
            mTitleBar.setTitleView(PetStringUtil.getString(R.string.answer_invite));
        }else{
            mTitleBar.setTitleView(PetStringUtil.getString(R.string.moments_post_list_category_new));
            mTitleBar.setTitleRightImageView(R.drawable.arrow_down_icon);
            mTitleRightImageView = mTitleBar.getTitleRightImageView();
            mTitleBar.setTitleViewOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View v) {
                    showPopWindow();
                }
            });
        }
        mTitleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
    }

    private void showPopWindow() {
        // Turns the arrow to point up while the menu is open; the dismiss listener turns it back.
        ObjectAnimator.ofFloat(mTitleRightImageView, "rotation", 0f, 180f).setDuration(150L).start();
        DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(getActivity(), mTitleRightImageView);
        // Passes false so the menu is not bound to clicks on the arrow; it is shown explicitly at
        // the end of this method.
        droppyBuilder.triggerOnAnchorClick(false);
        //new
        droppyBuilder.addMenuItem(new DroppyMenuItem(PetStringUtil.getString(R.string.moments_post_list_category_new), "#ffffff", 14))
                //分隔线
                .addSeparator(ScreenUtils.dp2px(getContext(), 10), 0,  ScreenUtils.dp2px(getContext(), 10), 0)
                //最早
                .addMenuItem(new DroppyMenuItem(PetStringUtil.getString(R.string.earliest), "#ffffff", 14));
        // The ids 0 and 1 follow the order in which the two menu items were added.
        droppyBuilder.setOnClick(new DroppyClickCallbackInterface() {
            @Override
            public void call(View v, int id) {
                if (id == 0) {
                    //new
                    if (mCurrentType != TYPE_NEW) {
                        // Choosing the order that is already active does nothing. Otherwise the
                        // list scrolls to the top, is cleared so the old order does not stay on
                        // screen, and is reloaded from the first page with the new mCurrentType.
                        mRecyclerView.scrollToPosition(0);
                        mCurrentType = TYPE_NEW;
                        mTitleBar.setTitleView(PetStringUtil.getString(R.string.moments_post_list_category_new));
                        mInvitedRecyclerAdapter.clearDatas();
                        mInvitedPageDataLoader.loadFirstPageData(true);
                    }

                } else if (id == 1) {
                    //最早
                    if (mCurrentType != TYPE_EARLIEST) {
                        mRecyclerView.scrollToPosition(0);
                        mCurrentType = TYPE_EARLIEST;
                        mTitleBar.setTitleView(PetStringUtil.getString(R.string.earliest));
                        mInvitedRecyclerAdapter.clearDatas();
                        mInvitedPageDataLoader.loadFirstPageData(true);
                    }
                }
            }
        });
        // A new popup is built on every title click.
        mDroppyMenuPopup = droppyBuilder.build();
        mDroppyMenuPopup.setDismissListener(new DroppyMenuPopup.DismissListener() {
            @Override
            public void onDismiss() {
                ObjectAnimator.ofFloat(mTitleRightImageView, "rotation", 180f, 0f).setDuration(150L).start();
            }
        });

        final View popupView = mDroppyMenuPopup.getMenuView();
        popupView.setLayoutParams(new ViewGroup.LayoutParams(mPopupWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        popupView.setBackgroundResource(R.drawable.middle_popup_bg);
        // The x offset centres the popup under the arrow. For example, a 240px popup over a 48px
        // arrow gives -(240 - 48) / 2 = -96px.
        mDroppyMenuPopup.show(0, ScreenUtils.dp2px(getContext(), 15), 0, 0,  -(mPopupWidth - mTitleRightImageView.getMeasuredWidth())/2, 0);
    }

    /**
     * Each row opens the help detail screen for that item's id.
     */
    private class InvitedAdapter extends CommonRcvAdapter<ProssfessionalInvitedItemBean> {
        protected InvitedAdapter(List<ProssfessionalInvitedItemBean> data) {
            super(data);
        }

        @Override
        public AdapterItem onCreateItem(int itemViewType) {
            return new ProssfessionalInvitedItem(){
                @Override
                public void onClickItem(ProssfessionalInvitedItemBean prossfessionalInvitedItemBean, int position) {
                    ExpertHelpDetailActivity.launch(ProssfessionalInvitedActivity.this, prossfessionalInvitedItemBean.id);
                }
            };
        }

        @Override
        public boolean hasFootView() {
            // The footer shows only while load-more is on, the list already has items and a load
            // is running.
            return mInvitedPageDataLoader.isLoadMoreEnabled() && getDataCount() > 0 && mInvitedPageDataLoader.isLoadingData();
        }

        @Override
        public AdapterFootItem onCreateFootItem() {
            // Builds the footer view for the load-more row.
            return new LoadMoreFootItem(getActivity(), mRecyclerView);
        }
    }

}
