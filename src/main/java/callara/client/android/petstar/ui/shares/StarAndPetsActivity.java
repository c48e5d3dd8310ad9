/*
 * Shows a paged, pull-to-refresh list of star users and their pets. A PageDataLoader sends both
 * its first-page and next-page requests to ShareController.getStarPetsList, and every response
 * goes to mDataRespListener. That listener replaces or appends adapter rows and turns the
 * load-more footer on or off by comparing the row count with the total the server reports. Follow,
 * unfollow and special-follow events from the common event bus patch the matching row in place,
 * and a follow also flags that row to show the special-attention prompt until the list next
 * scrolls. Each new request cancels mLastController first, and release cancels it, unregisters
 * from the bus and releases the loader.
 */
package callara.client.android.petstar.ui.shares;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import callara.client.android.exception.ClientException;
import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.bean.StarPetBean;
import callara.client.android.library.controller.ShareController;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.SpecialAttentionEvent;
import callara.client.android.library.events.UnAttentionEvent;
import callara.client.android.library.events.UserAttentionEvent;
import callara.client.android.library.http.bean.GetStarPetBean;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.InterceptUtils;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.loader.PageDataLoader;
import callara.client.android.petstar.ui.adapteritem.LoadMoreFootItem;
import callara.client.android.petstar.ui.main.MainUtils;
import callara.client.android.petstar.ui.person.UserSpaceActivity;
import callara.client.android.petstar.ui.pet.PetSpaceActivity;
import callara.client.android.petstar.ui.shares.adapteritem.StarAndPetItem;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.decoration.ListDividerDecoration;
import callara.client.android.uilibrary.publicview.LoadingView;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.NetworkUtils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 明星和萌宠
 */
public class StarAndPetsActivity extends PetstarActivity {

    private RecyclerView mRecyclerView;

    private RecycleAdapter mAdapter;

    private PageDataLoader<GetStarPetBean> mStarPetPageDataLoader;

    /**
     * The list request last started by the loader. Each first-page or next-page request cancels it
     * before replacing it, and onSafeRelease cancels it too.
     */
    private Controller mLastController;

    /**
     * A null activity starts nothing.
     */
    public static void launch(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, StarAndPetsActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_star_pets);
        initView();
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // Registered here and unregistered in onSafeRelease. The handlers below read mAdapter,
        // which initView has already created during onSafeCreate.
        EventBusUtil.getInstance().getCommonEventBus().register(this);
    }

    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
        // Loads only while the list is empty and no load is running, so coming back to a filled
        // screen does not fetch again. This first load may be served from cache.
        if (mAdapter.isDataEmpty() && !mStarPetPageDataLoader.isLoadingData()) {
            initData(true);
        }
    }

    private void initData(boolean isNeedCache) {
        mStarPetPageDataLoader.loadFirstPageData(isNeedCache);
    }

    private void initView() {
        initTitleBar();
        LoadingView loadingView = (LoadingView)findViewById(R.id.loadingView);
        //加载数据的RecycleView
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.addItemDecoration(new ListDividerDecoration(this, 1, R.drawable.divider_bg));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // With no item animator, updateItem and notifyDataSetChanged redraw rows without change
        // animations.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.addOnScrollListener(mOnScrollListener);

        PullToRefreshView pullToRefreshView = (PullToRefreshView)findViewById(R.id.pull_to_refresh);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener(){

            @Override
            public void onRefresh() {
                // Pull to refresh reloads the first page with needCache false, so the cache is
                // skipped.
                initData(false);
            }
            
        });

        // The loader must exist before the adapter, because the adapter's hasFootView reads the
        // loader's state.
        initPageDataLoader(loadingView, pullToRefreshView);
        
        // The adapter starts with no data. Rows arrive only through mDataRespListener.
        mAdapter = new RecycleAdapter(null);
        mRecyclerView.setAdapter(mAdapter);
    }

    
    /**
     * 初始化PageDataLoader
     */
    private void initPageDataLoader(LoadingView loadingView,PullToRefreshView pullToRefreshView) {
        //初始化PageDataLoader，设置第一页和之后的请求
        mStarPetPageDataLoader = new PageDataLoader<GetStarPetBean>(mRecyclerView, true, 20, 
                NetworkUtils.isWifiConnected(getContext())?5 : 2) {
            @Override
            protected void onLoadFirstPageData(Listener<GetStarPetBean> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize) {
                // Cancelling first leaves a single list request registered at any time. The last
                // constructor argument above is 5 on Wi-Fi and 2 otherwise.
                cancelController(mLastController);
                mLastController = ShareController.getInstance().getStarPetsList(getLoginAccount(), needCache, pageNum, pageSize, listener);
                registController(mLastController);
            }

            @Override
            protected void onLoadNextPageData(Listener<GetStarPetBean> listener, long pageNextNo, int pageNum, int pageSize) {
                cancelController(mLastController);
                // Later pages always pass needCache false, so only the first page can come from
                // cache.
                mLastController = ShareController.getInstance().getStarPetsList(getLoginAccount(), false, pageNum, pageSize, listener);
                registController(mLastController);
            }
        };
        //设置加载数据的loadingview
        mStarPetPageDataLoader.setDepositLoadingView(loadingView);
        //设置请求数据的回调
        mStarPetPageDataLoader.setDelegateLoadListener(mDataRespListener);
        //设置下拉刷新的控件
        mStarPetPageDataLoader.setDepositPullToRefreshView(pullToRefreshView);
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setTitleView(getString(R.string.star_hot_people));
        titleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
    }

    /*RecyclerView需要自己设置onScrollListener*/
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Any scroll clears the single flagged row, redraws the whole list and resets the
            // index to -1. The bounds and null checks guard an index that has gone stale after the
            // data was replaced.
            super.onScrolled(recyclerView, dx, dy);
            //滑动的时候，取消显示特别关注的动画效果
            if (showSpecialAttentionPosition > -1 && showSpecialAttentionPosition < mAdapter.getDataCount()
                    && mAdapter.getItem(showSpecialAttentionPosition) != null) {
                mAdapter.getItem(showSpecialAttentionPosition).isNeedShowSpecialAttention = false;
                mAdapter.notifyDataSetChanged();
                showSpecialAttentionPosition = -1;
            }
        }
    };

    /**
     * 这个Listener在StarPets初始化的时候设置
     */
    private Listener<GetStarPetBean> mDataRespListener = new Listener<GetStarPetBean>() {
        @Override
        public void onCacheComplete(Controller controller, GetStarPetBean result) {
            // An empty cached result leaves the current rows as they are. Unlike onNext, this path
            // never clears rows or changes the load-more state.
            if (result.starPets != null && !result.starPets.isEmpty()) {
                if (mStarPetPageDataLoader.isLoadFirstData()) {
                    mAdapter.setData(result.starPets);
                } else{
                    mAdapter.addDatas(result.starPets);
                }
            }
        }

        @Override
        public void onNext(Controller controller, GetStarPetBean result) {
            // The first page replaces all rows and later pages append. An empty first page clears
            // the list so that a refresh returning nothing does not keep old rows.
            if (result.starPets != null && !result.starPets.isEmpty()) {
                if (mStarPetPageDataLoader.isLoadFirstData()) {
                    mAdapter.setData(result.starPets);
                } else{
                    mAdapter.addDatas(result.starPets);
                }
            } else if (mStarPetPageDataLoader.isLoadFirstData()) {
                mAdapter.clearDatas();
            }

            //加载更多是否可用
            if (result.starPets != null && !result.starPets.isEmpty() && mAdapter.getDataCount() < result.count) {
                if (!mStarPetPageDataLoader.isLoadMoreEnabled()) {
                    mStarPetPageDataLoader.setLoadMoreEnabled(true);
                    // The footer is re-evaluated because hasFootView depends on this flag.
                    mAdapter.updateHeaderAndFooter();
                }

                // If the first page fills less than the loader's page size but the server still
                // reports more, the next page is requested at once. Example: page size 20, 12 rows
                // received, count 30, so one more page is loaded.
                if (mStarPetPageDataLoader.isLoadFirstData() && mAdapter.getDataCount() < mStarPetPageDataLoader.getPageSize()) {
                    mStarPetPageDataLoader.loadNextPageData();
                }
            } else if (mStarPetPageDataLoader.isLoadMoreEnabled()) {
                mStarPetPageDataLoader.setLoadMoreEnabled(false);
                mAdapter.updateHeaderAndFooter();
            }
        }

        @Override
        public void onComplete(Controller controller) {
            // A response arriving after the activity is gone changes nothing.
            if (getActivity() == null) {
                return;
            }
            if (mAdapter.isDataEmpty()) {
                // Once loading ends, an empty list switches the loader to its no-data view.
                mStarPetPageDataLoader.setUINoDataVisible(PetStringUtil.getString(R.string.loading_no_data));
            }
        }

        @Override
        public void onError(Controller controller, ClientException error) {
            // With no rows, the loader's failure view replaces the list. With rows already shown,
            // only a toast appears so the rows stay visible.
            if (mAdapter.isDataEmpty()) {
                mStarPetPageDataLoader.setUILoadFail(error.getDetail());
            } else {
                ToastUtils.show(getContext(), error.getDetail());
            }
        }
    };
    
    /**
     * 当用户关注其他人时，更新UI
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserAttentionEvent event) {
        // Follow and unfollow events both take the user's current isAttentionOrFriend value, so
        // one method serves both directions.
        updateAttention(event.user.uid, event.user.isAttentionOrFriend());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnAttentionEvent event) {
        updateAttention(event.user.uid, event.user.isAttentionOrFriend());
    }

    /**
     * Updates only the first row whose user has this uid. On a follow, the special-attention flag
     * moves from the previously flagged row to this one, so at most one row carries it. Only row i
     * is refreshed through updateItem.
     */
    private void updateAttention(long uid, boolean isAttention) {
        List<StarPetBean> starPetBeans = mAdapter.getData();
        for (int i = 0; i < starPetBeans.size(); i++) {
            StarPetBean psb = starPetBeans.get(i);
            if (psb.user != null && psb.user.uid == uid) {
                psb.user.setAttention(isAttention);
                if (isAttention) {
                    if (showSpecialAttentionPosition > -1 && showSpecialAttentionPosition < starPetBeans.size()) {
                        starPetBeans.get(showSpecialAttentionPosition).isNeedShowSpecialAttention = false;
                    }
                    psb.isNeedShowSpecialAttention = true;
                    showSpecialAttentionPosition = i;
                }
                mAdapter.updateItem(i);
                break;
            }
        }
    }

    /**
     * 当用户特别关注其他人时，更新UI
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SpecialAttentionEvent event) {
        // Events that arrive after the activity is gone are ignored.
        if (getActivity() == null) {
            return;
        }

        updateSpecialAttention(event.user.uid, event.user.isSpecial());
    }

    /**
     * Same first-match search as updateAttention, but it sets only the special flag and never
     * touches the prompt flag.
     */
    private void updateSpecialAttention(long uid, boolean isAttention) {
        List<StarPetBean> datas = mAdapter.getData();
        for (int i = 0; i < datas.size(); i++) {
            StarPetBean psb = datas.get(i);
            if (psb.user != null && psb.user.uid == uid) {
                psb.user.setSpecial(isAttention);
                mAdapter.updateItem(i);
                break;
            }
        }
    }


    @Override
    protected void onSafeRelease() {
        // Release removes the scroll listener, releases the loader, stops bus events, cancels the
        // outstanding request and dismisses any open dialog.
        super.onSafeRelease();
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mOnScrollListener);
        }
        if (mStarPetPageDataLoader != null) {
            mStarPetPageDataLoader.release();
        }
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
        cancelController(mLastController);
        getDialogModule().dismissDialog();
    }

    @Override
    protected void onSafeDestroy() {
        super.onSafeDestroy();
        // The adapter is handed back to the base class on destroy, after onSafeRelease has
        // detached everything that feeds it.
        releaseCommonAdapter(mAdapter);
    }

    /**
     * RecycleView的适配器
     */
    private class RecycleAdapter extends CommonRcvAdapter<StarPetBean> {

        protected RecycleAdapter(List<StarPetBean> data) {
            super(data);
        }

        @Override
        public boolean hasFootView() {
            // The footer shows only while load-more is on, a load is running and at least one row
            // exists. During the first load of an empty list, the loading view shows instead of
            // the footer.
            return mStarPetPageDataLoader.isLoadMoreEnabled() && mStarPetPageDataLoader.isLoadingData() && getDataCount() > 0;
        }

        @Override
        public AdapterFootItem onCreateFootItem() {
            return new LoadMoreFootItem(StarAndPetsActivity.this.getActivity(), mRecyclerView);
        }

        @Override
        public AdapterItem<StarPetBean> onCreateItem(int itemViewType) {
            return new StarAndPetItem() {
                /**
                 * 点击增加特别关注
                 * @param model
                 */
                @Override
                protected void onClickSpecialAttention(StarPetBean model) {
                    // Visitors are stopped by interceptVistor. The first special follow shows an
                    // explanatory dialog and records that it was shown; every later one sends the
                    // request directly.
                    if (!InterceptUtils.interceptVistor()) {
                        if (MainUtils.getInstance().isFirstSpecialAttention(StarAndPetsActivity.this.getContext())) {
                            MainUtils.getInstance().showSpecialAttentionDialog(StarAndPetsActivity.this, model.user, getLoginAccount(), getApplicationContext());
                            MainUtils.getInstance().saveSpecialAttentionStatus(StarAndPetsActivity.this.getContext());
                        } else {
                            MainUtils.getInstance().specialAttentionRequest(StarAndPetsActivity.this, getLoginAccount(), model.user,getApplicationContext());
                        }
                    }
                }

                /**
                 * 点击用户，跳到用户主页
                 * @param model
                 * @param position
                 */
                @Override
                protected void onClickUser(StarPetBean model, int position) {
                    if (model.user != null) {
                        UserSpaceActivity.launch(StarAndPetsActivity.this, model.user.uid, model.user);
                        // Each click kind reports its own fixed statistics id, and only after the
                        // navigation it belongs to has started.
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12057));
                    }
                }

                /**
                 * 点击用户的宠物，跳到宠物主页
                 * @param model
                 * @param position
                 */
                @Override
                protected void onClickPet(StarPetBean model, int position) {
                    // Opens the user's first pet. A user with no pets makes the tap do nothing.
                    if (model.user != null && model.user.pets != null && !model.user.pets.isEmpty()) {
                        PetSpaceActivity.launch(StarAndPetsActivity.this, model.user.pets.get(0).id, model.user.pets.get(0).uid, null);
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12058));
                    }
                }

                /**
                 * 关注或取消关注
                 * @param model
                 * @param position
                 */
                @Override
                protected void onClickAttention(StarPetBean model, int position) {
                    if (!InterceptUtils.interceptVistor()) {
                        changeAttention(model);
                    }
                }

                /**
                 * 点击查看CONTENT
                 * @param model
                 * @param position
                 * @param index
                 */
                @Override
                protected void onClickContent(StarPetBean model, int position, int index) {
                    // The index picks one of the row's shares. Any exception from the lookup or
                    // the launch is caught, leaving the tap with no effect.
                    try {
                        ShareBean shareBean = model.shares.get(index);
                        ShareDetailActivity.launch(StarAndPetsActivity.this.getActivity(), shareBean.id, shareBean);
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12060));
                    } catch (Exception e) {
                    }
                }

                /**
                 * 改变关注
                 * @param model
                 */
                private void changeAttention(StarPetBean model) {
                    // An existing special follow or plain follow is cancelled and reported as type
                    // 2. Otherwise only users with at least one pet can be followed,
                    // interceptAvatar may stop the follow, and a follow is reported as type 1.
                    // Early returns send no statistics.
                    if (model.user != null) {
                        int type;
                        if (model.user.isSpecial() || model.user.isAttentionOrFriend()) {
                            MainUtils.getInstance().cancelFriendRelationRequest(StarAndPetsActivity.this, getLoginAccount(), model.user,getApplicationContext());
                            type = 2;
                        } else {
                            if (model.user.pets != null && !model.user.pets.isEmpty()) {
                                if (InterceptUtils.interceptAvatar()) {
                                    return;
                                }
                                MainUtils.getInstance().addAttentionRequest(StarAndPetsActivity.this, getLoginAccount(), model.user,getApplicationContext());
                                type = 1;
                            } else {
                                return;
                            }
                        }
                        Map<String, Object> params = new ArrayMap<String, Object>();
                        params.put("type", type);
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12059, params));
                    }
                }
            };
        }
    }

    /**
     * Index of the row flagged to show the special-attention prompt, or -1 when none is.
     * updateAttention sets it and scrolling clears it.
     */
    private int showSpecialAttentionPosition = -1;
}
