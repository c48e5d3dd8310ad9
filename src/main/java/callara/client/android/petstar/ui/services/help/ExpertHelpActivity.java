/*
 * Shows a pull-to-refresh list of expert-help posts below a header holding tool shortcuts, a
 * horizontal strip of recommended experts and a category/race filter bar. Loading runs as a chain:
 * the category list is fetched first, its result starts the recommended-expert request for the
 * current category, and that result or its failure starts the first page of posts, filtered by
 * category type and mRaceId. Choosing a category restarts the chain at the expert step, while
 * choosing a race reloads only the posts. Event-bus events and a result from the detail screen
 * keep the loaded posts in step with changes made elsewhere.
 */
package callara.client.android.petstar.ui.services.help;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import callara.client.android.exception.ClientException;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.ExpertHelpBean;
import callara.client.android.library.bean.HelpCategoryBean;
import callara.client.android.library.bean.PetRaceBean;
import callara.client.android.library.bean.ProfessionalBean;
import callara.client.android.library.controller.ExpertHelpController;
import callara.client.android.library.controller.ProfessionalController;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.ExpertHelpDeleteEvent;
import callara.client.android.library.events.ExpertHelpPublishCompleteEvent;
import callara.client.android.library.http.bean.CategoryListBean;
import callara.client.android.library.http.bean.GetExpertHelpListBean;
import callara.client.android.library.http.bean.ProfessionalListBean;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.InterceptUtils;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.loader.PageDataLoader;
import callara.client.android.petstar.ui.adapteritem.LoadMoreFootItem;
import callara.client.android.petstar.ui.adapteritem.WithLoadingViewHeadItem;
import callara.client.android.petstar.ui.services.help.adapteritem.ExpertHelpItem;
import callara.client.android.petstar.ui.services.tools.DiseaseWikiChoiceRaceActivity;
import callara.client.android.petstar.ui.setting.bind.BindMobileActivity;
import callara.client.android.petstar.ui.webview.PublicWebViewActivity;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.adapter.item.AdapterHeadItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.decoration.DividerDecoration;
import callara.client.android.uilibrary.droppy.DroppyClickCallbackInterface;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.uilibrary.viewpagerindicator.CircleCountIndicator;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.NetworkUtils;
import callara.client.android.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The filter state kept here (mCurrentCategory and mRaceId) is read by the post requests at the
 * moment they are sent, so changing it and then asking the page loader for a first page is enough
 * to change what the list shows.
 */
public class ExpertHelpActivity extends PetstarActivity {

    /**
     * Categories from the last non-empty category response; while it is null, updateData starts
     * from the category request instead of the expert or post step.
     */
    private List<HelpCategoryBean> mHelpCategoryList;
    /**
     * Category whose type filters both the expert strip and the post list; it is set to the first
     * category when categories arrive and changed by the category menu, and both page-load
     * callbacks send nothing while it is null.
     */
    public HelpCategoryBean mCurrentCategory;

    private PostAdapter mPostAdapter;
    private PullToRefreshView mPullToRefreshView;
    private RecyclerView mRecyclerView;

    private ExpertHelpMainHeadItem mExpertHelpMainHeadItem;
    /**
     * Pages the post list 20 items at a time; the listener from getExpertHelpListsListener is its
     * delegate and fills mPostAdapter with each result.
     */
    private PageDataLoader<GetExpertHelpListBean> mHelpsPageDataLoader;

    /**
     * Recommended experts for the current category; while it is null or empty, updateData fetches
     * experts again before loading posts.
     */
    private List<ProfessionalBean> mExpertList;
    /**
     * Width in pixels of one expert cell, set so four cells fit across the screen after 40dp of
     * margins.
     */
    private int mExpertListItemWidth;
    private int mExpertListDividerWidth;
    private int mExpertListDividerHeight;

    /**
     * Drives the filter menus; it is built from both the header's filter bar and the
     * activity-level type_layout view, and its scroll listener is handed to the page loader.
     */
    private HelpMenuManager mMenuManager;
    /**
     * Race filter sent with every post request; it starts at 0, the id of the "all" entry, so the
     * first load is not limited to one race.
     */
    private long mRaceId;

    /**
     * Race menu entries in display order; the menu's click index is used directly as a position in
     * this list, so the order set in initPetRaceBean decides which id each entry sends.
     */
    private List<PetRaceBean> mRacesList = new ArrayList<>();

    /**
     * 启动
     */
    public static void launch(Activity activity) {
        // With a null activity nothing is started.
        if (null != activity) {
            Intent intent = new Intent(activity, ExpertHelpActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Each field keeps the latest request of one kind so that a new request of that kind can
     * cancel the old one, and so that onSafeRelease can cancel all three.
     */
    private Controller mLastController;
    private Controller mLastRecommedListController;
    private Controller mLastCategoryListController;

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_help_main);

        // Example: on a 1080-pixel-wide screen where 40dp is 120 pixels, each expert cell is (1080
        // - 120) / 4 = 240 pixels wide.
        mExpertListItemWidth = (ScreenUtils.getScreenWidth(getActivity()) - ScreenUtils.dp2px(getContext(), 40)) / 4;
        mExpertListDividerWidth = ScreenUtils.dp2px(getContext(), 8);
        mExpertListDividerHeight = ScreenUtils.dp2px(getContext(), 10);
        // initView has to run before initPageLoader, because the loader takes the recycler view,
        // the menu manager's scroll listener, the pull-to-refresh view and the header item created
        // there.
        initTitleBar();
        initView();
        initPageLoader();
    }

    private void initView() {

        mRecyclerView = (RecyclerView) findViewById(R.id.post_list_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Position 0 is the header item, which is why no divider is drawn for it.
        mRecyclerView.addItemDecoration(new DividerDecoration(getContext(), 0xffcccccc) {
            @Override
            public boolean isNeedDivider(int position) {
                if (position == 0) {
                    return false;
                }
                return super.isNeedDivider(position);
            }
        });
        mRecyclerView.setItemAnimator(null);

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh passes false so the cache is skipped, and it restarts from
                // whichever step of the category, expert and post chain is still missing.
                updateData(false);
            }

        });
        mExpertHelpMainHeadItem = new ExpertHelpMainHeadItem(getActivity(), mRecyclerView);
        // The header's filter bar is created by the header item constructor just above, so the
        // menu manager has to be built after it.
        mMenuManager = new HelpMenuManager(mExpertHelpMainHeadItem.typeLayout, findViewById(R.id.type_layout));

        mMenuManager.setOnMenuClickListener(new HelpMenuManager.OnMenuClickListener() {
            @Override
            public void onClickMenu(HelpMenuManager.TYPE type, View rootView) {
                // The TYPE menu is the race filter; any other menu type opens the category filter.
                if (type == HelpMenuManager.TYPE.TYPE) {
                    showTypePopWindow(rootView);
                } else {
                    showCategoryPopWindow(rootView);
                }
            }
        });
        mMenuManager.attach();
    }

    private void initPageLoader() {
        // Arguments are the list view, the menu manager's scroll listener, a false flag, a page
        // size of 20, and a last value that is 5 on Wi-Fi and 2 otherwise.
        mHelpsPageDataLoader = new PageDataLoader<GetExpertHelpListBean>(mRecyclerView,
                mMenuManager.getScrollListener(), false, 20, NetworkUtils.isWifiConnected(getContext()) ? 5 : 2) {

            @Override
            protected void onLoadFirstPageData(Listener<GetExpertHelpListBean> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize) {
                if (mCurrentCategory != null) {
                    // Cancelling the previous post request first leaves at most one post request
                    // running, so an older filter's response cannot be written into the adapter
                    // after a newer request has started.
                    cancelController(mLastController);
                    registController(mLastController = ExpertHelpController.getInstance().getAllHelpList(getLoginAccount(), needCache, mCurrentCategory.type, mRaceId, pageNextNo, pageSize, listener));
                }
            }

            @Override
            protected void onLoadNextPageData(Listener<GetExpertHelpListBean> listener, long pageNextNo, int pageNum, int pageSize) {
                if (mCurrentCategory != null) {
                    cancelController(mLastController);
                    // Later pages always skip the cache; only the first page may take a cached
                    // result.
                    registController(mLastController = ExpertHelpController.getInstance().getAllHelpList(getLoginAccount(), false, mCurrentCategory.type, mRaceId, pageNextNo, pageSize, listener));
                }
            }
        };
        // The loader uses the pull-to-refresh view and the header item to show its refresh,
        // loading, empty and failure states.
        mHelpsPageDataLoader.setDepositPullToRefreshView(mPullToRefreshView);
        mHelpsPageDataLoader.setDepositLoadingViewHeadItem(mExpertHelpMainHeadItem);
        mHelpsPageDataLoader.setDelegateLoadListener(getExpertHelpListsListener());

        // The adapter starts with no data; the header is always present, so the header's loading
        // view is visible before any post arrives.
        mPostAdapter = new PostAdapter(null);
        mRecyclerView.setAdapter(mPostAdapter);
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // Registered here and unregistered in onSafeRelease; the two @Subscribe methods below
        // receive delete and publish events while the activity is registered.
        EventBusUtil.getInstance().getCommonEventBus().register(this);
        initPetRaceBean();
    }

    private void initPetRaceBean() {
        // Race ids are 0, 1, 2, 3, 4 and 7 in this order; the race menu click at index 5 therefore
        // sends id 7.
        PetRaceBean petRaceBean = new PetRaceBean(0, PetStringUtil.getString(R.string.all), null);
        mRacesList.add(petRaceBean);

        PetRaceBean dogBean = new PetRaceBean(1, PetStringUtil.getString(R.string.pet_text_515), null);
        mRacesList.add(dogBean);

        PetRaceBean catBean = new PetRaceBean(2, PetStringUtil.getString(R.string.pet_text_980), null);
        mRacesList.add(catBean);

        PetRaceBean rabbitBean = new PetRaceBean(3, PetStringUtil.getString(R.string.race_rabbit), null);
        mRacesList.add(rabbitBean);

        PetRaceBean mouseBean = new PetRaceBean(4, PetStringUtil.getString(R.string.race_mouse), null);
        mRacesList.add(mouseBean);

        PetRaceBean tortoiseBean = new PetRaceBean(7, PetStringUtil.getString(R.string.race_tortoise), null);
        mRacesList.add(tortoiseBean);
    }

    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
        // Loads only when nothing is shown and no load is in progress, so returning to the screen
        // does not restart a load that is already running or replace loaded posts.
        if (mPostAdapter.isDataEmpty() && !mHelpsPageDataLoader.isLoadingData()) {
            updateData(true);
        }
    }

    private void updateData(boolean needCache) {
        // Picks the first missing step of the chain: no categories or no current category fetches
        // categories, no experts fetches experts, otherwise only the first page of posts is
        // reloaded; each earlier step goes on to the later ones by itself.
        if (mHelpCategoryList == null || mCurrentCategory == null) {
            loadCategoryData(needCache);
        } else {
            if (mExpertList == null || mExpertList.isEmpty()) {
                loadExpertList(needCache);
            } else {
                mHelpsPageDataLoader.loadFirstPageData(needCache);
            }
        }
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // All three kinds of request are cancelled so that no listener writes into views after
        // release.
        cancelController(mLastController);
        cancelController(mLastRecommedListController);
        cancelController(mLastCategoryListController);
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
        // The null check covers release being reached without initPageLoader having run.
        if (mHelpsPageDataLoader != null) {
            mHelpsPageDataLoader.release();
        }
    }

    @Override
    protected void onSafeDestroy() {
        super.onSafeDestroy();
        // The post adapter is released only at destroy, after the requests that fill it were
        // cancelled in onSafeRelease.
        releaseCommonAdapter(mPostAdapter);
    }

    private void loadExpertList(final boolean needCache) {
        // Without a current category there is nothing to filter by, and no request, expert update
        // or post load happens.
        if (mCurrentCategory != null) {
        	cancelController(mLastRecommedListController);
        	// The expert request for the previous category is cancelled first, so switching
        	// categories quickly leaves only the latest one running.
        	mLastRecommedListController = ProfessionalController.getInstance().getRecommendList(getLoginAccount(), needCache, mCurrentCategory.type, new Listener<ProfessionalListBean>() {
                // Makes sure the first post page is requested once per expert request, whether the
                // trigger is the cached result, the network result or an error.
                boolean isLoaddata = false;

                @Override
                public void onCacheComplete(Controller controller, ProfessionalListBean result) {
                    // A cached expert list is shown at once and the post load starts from it; a
                    // later onNext replaces the strip but does not request posts again.
                    mExpertList = result.professionalList;
                    mExpertHelpMainHeadItem.onUpdateViews();
                    isLoaddata = true;
                    mHelpsPageDataLoader.loadFirstPageData(needCache);
                }

                @Override
                public void onNext(Controller controller, ProfessionalListBean result) {
                    mExpertList = result.professionalList;
                    mExpertHelpMainHeadItem.onUpdateViews();
                    if (!isLoaddata) {
                        isLoaddata = true;
                        mHelpsPageDataLoader.loadFirstPageData(needCache);
                    }
                }

                @Override
                public void onError(Controller controller, ClientException error) {
                    // Posts are still loaded when experts fail, so an expert error never leaves
                    // the post list empty; the strip keeps whatever it last held.
                    super.onError(controller, error);
                    if (!isLoaddata) {
                        isLoaddata = true;
                        mHelpsPageDataLoader.loadFirstPageData(needCache);
                    }
                }
            });
        }
    }

    private void loadCategoryData(final boolean needCache) {
    	cancelController(mLastCategoryListController);
    	// The category request always passes true for the cache whatever needCache is; needCache
    	// is only passed on to the expert and post requests.
    	mLastCategoryListController = ExpertHelpController.getInstance().getCategoryList(getLoginAccount(), true, new Listener<CategoryListBean>() {
            // Makes sure loadExpertList runs once per category request, whether the cache, the
            // network result or an error gets there first.
            boolean isLoadExpertList;

            @Override
            public void onCacheComplete(Controller controller, CategoryListBean result) {
                // An empty or missing cached list is ignored, and the network result or an error
                // then decides the next step.
                if (result.categorys != null && !result.categorys.isEmpty()) {
                    mHelpCategoryList = result.categorys;
                    // The cache result selects the first category as the current one; the network
                    // result does so only when none is chosen yet.
                    mCurrentCategory = result.categorys.get(0);
                    mPostAdapter.setCategoryMap(result.categorys);
                    isLoadExpertList = true;
                    loadExpertList(needCache);
                }
            }

            @Override
            public void onCacheFail(Controller controller) {
                // When the cache has nothing and no posts are shown, the loading state is shown
                // while the network request runs.
                if (mPostAdapter.getData().isEmpty()) {
                    mHelpsPageDataLoader.setUILoading();
                }
            }

            @Override
            public void onNext(Controller controller, CategoryListBean result) {
                if (result.categorys != null && !result.categorys.isEmpty()) {
                    // A category chosen from the cache or the menu is kept here; the list is only
                    // replaced.
                    if (mCurrentCategory == null) {
                        mCurrentCategory = result.categorys.get(0);
                    }
                    mPostAdapter.setCategoryMap(result.categorys);
                    mHelpCategoryList = result.categorys;
                    // When the cache already started the expert request, the network result only
                    // refreshes the category data and icon map.
                    if (!isLoadExpertList) {
                        isLoadExpertList = true;
                        loadExpertList(needCache);
                    }
                }
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                // Error handling: an empty list shows the header's failure view, whose retry calls
                // updateData again; with posts already shown, only a toast appears, and the expert
                // step still runs once if it has not yet.
                mPullToRefreshView.setRefreshFail();
                if (mPostAdapter.getData().isEmpty()) {
                    mHelpsPageDataLoader.setUILoadFail(error.getDetail());
                } else {
                    ToastUtils.show(getContext(), error.getDetail());
                    if (!isLoadExpertList) {
                        isLoadExpertList = true;
                        loadExpertList(needCache);
                    }
                }
            }
        });
    }

    /**
     * Delegate for every post page the loader fetches; isLoadFirstData tells a first-page result,
     * which replaces the adapter's posts, from a later page, which is appended.
     */
    private Listener<GetExpertHelpListBean> getExpertHelpListsListener() {
        return new Listener<GetExpertHelpListBean>() {
            @Override
            public void onCacheComplete(Controller controller, GetExpertHelpListBean result) {
                // A cached result with no posts changes nothing, leaving the network result to
                // decide.
                if (result.helps != null && !result.helps.isEmpty()) {
                    if (mHelpsPageDataLoader.isLoadFirstData()) {
                        mPostAdapter.setData(result.helps);
                    } else {
                        mPostAdapter.addDatas(result.helps);
                    }
                }
            }

            @Override
            public void onNext(Controller controller, GetExpertHelpListBean result) {
                if (result.helps != null && !result.helps.isEmpty()) {
                    if (mHelpsPageDataLoader.isLoadFirstData()) {
                        mPostAdapter.setData(result.helps);
                    } else {
                        mPostAdapter.addDatas(result.helps);
                    }
                } else if (mHelpsPageDataLoader.isLoadFirstData()) {
                    mPostAdapter.clearDatas();
                }

                // More pages are turned off on an empty page or once the adapter holds
                // result.count posts; e.g. with count 45, after pages of 20 and 20 the adapter
                // holds 40 and stays enabled, and after the last 5 it holds 45 and turns off.
                if ((result.helps == null || result.helps.isEmpty()) || (mPostAdapter.getDataCount() >= result.count)) {
                    if (mHelpsPageDataLoader.isLoadMoreEnabled()) {
                        mHelpsPageDataLoader.setLoadMoreEnabled(false);
                        // The header and footer are refreshed only when the enabled state actually
                        // changes, because hasFootView reads that state.
                        mPostAdapter.updateHeaderAndFooter();
                    }
                } else {
                    if (!mHelpsPageDataLoader.isLoadMoreEnabled()) {
                        mHelpsPageDataLoader.setLoadMoreEnabled(true);
                        mPostAdapter.updateHeaderAndFooter();
                    }
                	// A first page shorter than the page size that still has more posts behind it
                	// gets the next page at once; e.g. 12 posts with a count of 30 loads page two
                	// straight away.
                	if(mHelpsPageDataLoader.isLoadFirstData()  && mPostAdapter.getDataCount() < mHelpsPageDataLoader.getPageSize()){
                		mHelpsPageDataLoader.loadNextPageData();
                	}
                }
            }

            @Override
            public void onComplete(Controller controller) {
                // Runs after a finished request, so an empty adapter at that point means the
                // filter has no posts and the no-data text is shown.
                if (mPostAdapter.isDataEmpty()) {
                    mHelpsPageDataLoader.setUINoDataVisible(PetStringUtil.getString(R.string.loading_no_data));
                }
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                // Same split as the category error: the failure view for an empty list, a toast
                // when posts are already shown.
                if (mPostAdapter.isDataEmpty()) {
                    mHelpsPageDataLoader.setUILoadFail(error.getDetail());
                } else {
                    ToastUtils.show(getContext(), error.getDetail());
                }
            }
        };
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });

        // The publish button opens a general question form, not one addressed to a particular
        // expert, because it passes a null expert.
        titleBar.setRightView(PetStringUtil.getString(R.string.publish_help));
        titleBar.setRightViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                // Nothing happens when InterceptUtils.interceptAvatar() returns true.
                if (!InterceptUtils.interceptAvatar()) {
                    launchPulishIfBindAccount(null);
                }
            }
        });

        View searchView = findViewById(R.id.search_view);
        searchView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                if (!InterceptUtils.interceptVistor()) {
                    // The search screen is opened for all types of help and is blocked when
                    // InterceptUtils.interceptVistor() returns true.
                    SearchExpertHelpActivity.launch(ExpertHelpActivity.this, ExpertHelpBean.TYPE_All);
                }
            }
        });
    }

    /**
     * A null model opens the general publish form; a non-null model opens a form addressed to that
     * expert.
     */
    private void launchPulishIfBindAccount(ProfessionalBean model) {
        Account account = AccountManager.getInstance().getLoginAccount();
        // Accounts whose login type is not 1 and that have no bound phone are sent to phone
        // binding first, and nothing is published from this call.
        if (account.getLoginType() != 1 && !account.isBindPhone()) {
            BindMobileActivity.launchFromExpertHelp(getActivity());
        } else {
            if (model != null) {
                // An expert who does not take questions only gets the busy toast, and no form is
                // opened.
                if (model.isAnswer()) {
                    ExpertHelpPublishActivity.launch(getActivity(), model);
                } else {
                    ToastUtils.show(getActivity(), PetStringUtil.getString(R.string.ask_professional_busy));
                }
            } else {
                ExpertHelpPublishActivity.launch(getActivity());
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExpertHelpDeleteEvent event) {
        // Removes the deleted post from the list if it is loaded; an id not in the list changes
        // nothing.
        mPostAdapter.deleteData(event.helpId);
    }

    /**
     * Post list adapter with the shared header item, post rows that show the category icon and
     * open the detail screen, and a load-more footer.
     */
    public class PostAdapter extends CommonRcvAdapter<ExpertHelpBean> {

        /**
         * Maps a category type to its small icon for the post rows; setCategoryMap adds or
         * overwrites entries but never removes any, so types from an earlier category list stay in
         * it.
         */
        private Map<Integer, String> mCategoryMap = new ArrayMap<Integer, String>();

        protected PostAdapter(List<ExpertHelpBean> data) {
            super(data);
        }

        public void setCategoryMap(List<HelpCategoryBean> categoryList) {
            for (HelpCategoryBean bean : categoryList) {
                mCategoryMap.put(bean.type, bean.smallIcon);
            }
            // Redraws the rows so that posts already shown pick up the new icons.
            notifyDataSetChanged();
        }

        @Override
        public boolean hasHeadView() {
            return true;
        }

        @Override
        public AdapterHeadItem onCreateHeadItem() {
            // The same header instance is returned each time, which keeps the filter bar the menu
            // manager holds and the loading views the page loader uses attached to it.
            return mExpertHelpMainHeadItem;
        }

        @Override
        public AdapterItem<ExpertHelpBean> onCreateItem(int itemViewType) {
            return new ExpertHelpItem() {
                @Override
                public Map<Integer, String> getCategoryMap() {
                    return mCategoryMap;
                }

                @Override
                public void onClickItem(ExpertHelpBean model, int position) {
                    super.onClickItem(model, position);
                    // Request code 352 is the one onSafeActivityResult handles to update a post's
                    // review count.
                    ExpertHelpDetailActivity.launchForResult(ExpertHelpActivity.this.getActivity(), model, 352);
                }
            };
        }

        @Override
        public boolean hasFootView() {
            // The footer is shown only while a page is loading, more pages are enabled and at
            // least one post is shown, so a loading first page or an empty list never shows it.
            return mHelpsPageDataLoader.isLoadMoreEnabled() && getDataCount() > 0 && mHelpsPageDataLoader.isLoadingData();
        }

        @Override
        public AdapterFootItem onCreateFootItem() {
            return new LoadMoreFootItem(ExpertHelpActivity.this.getActivity(), mRecyclerView);
        }

        /**
         * A new post goes just before the first post that is not pinned; e.g. for [pinned, pinned,
         * normal] it is inserted at position 2, below the pinned posts.
         */
        public void insertDataToList(ExpertHelpBean help) {
            int insertPosition = -1;
            final List<ExpertHelpBean> data = getData();
            final int count = data.size();
            for (int i = 0; i < count; i++) {
                ExpertHelpBean bean = data.get(i);
                if (!bean.isTop()) {
                	insertPosition = i;
                	break;
                }
            }
            // Nothing is inserted when the list is empty or holds only pinned posts.
            if (insertPosition >= 0) {
                insertData(insertPosition, help);
            }
        }

        public void deleteData(long deleteExpertHelpId) {
            final List<ExpertHelpBean> expertHelpBeans = getData();
            final int count = expertHelpBeans.size();
            for (int i = 0; i < count; i++) {
                ExpertHelpBean bean = expertHelpBeans.get(i);
                // The loop stops after the first match; removeData shifts the later posts, so the
                // index and count are not used again.
                if (bean.id == deleteExpertHelpId) {
                    removeData(i);
                    break;
                }
            }
        }

        /**
         * Finds the post by its id, sets the new review count on that loaded bean and redraws only
         * its row.
         */
        public void updateReviewCount(long deleteExpertHelpId, int reviewCount) {
            final List<ExpertHelpBean> expertHelpBeans = getData();
            final int count = expertHelpBeans.size();
            for (int i = 0; i < count; i++) {
                ExpertHelpBean bean = expertHelpBeans.get(i);
                if (bean.id == deleteExpertHelpId) {
                    bean.reviewCount = reviewCount;
                    updateItem(i);
                    break;
                }
            }
        }
    }

    @Override
    protected void onSafeActivityResult(int requestCode, int resultCode, Intent data) {
        super.onSafeActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 352:
                if (resultCode == RESULT_OK) {
                    // The detail screen returns the changed post under the "ExpertHelpBean" extra;
                    // only its id and review count are used here.
                    ExpertHelpBean expertHelpBean = (ExpertHelpBean) data.getSerializableExtra("ExpertHelpBean");
                    if (expertHelpBean != null) {
                        mPostAdapter.updateReviewCount(expertHelpBean.id, expertHelpBean.reviewCount);
                    }
                }
                break;
        }
    }

    private void showCategoryPopWindow(View typeLayout) {
        // Opening the category menu before categories are loaded starts the category request with
        // the cache and shows no menu.
        if (mHelpCategoryList == null || mHelpCategoryList.size() == 0 || mCurrentCategory == null) {
            loadCategoryData(true);
            return;
        }
        // The category count is taken when the menu opens; clicks with an index at or above it are
        // ignored.
        final int count = mHelpCategoryList.size();
        mMenuManager.showcategoryPopWindow(typeLayout, new DroppyClickCallbackInterface() {
            @Override
            public void call(View v, int id) {
                if (id < count) {
                    HelpCategoryBean bean = mHelpCategoryList.get(id);
                    // Statistics go out only for index 0 and above, and the menu index is sent as
                    // the "type" value.
                    if (id > 0) {
                    	Map<String, Object> statisticsParamsMap = new ArrayMap<>();
                    	statisticsParamsMap.put("type", id);
                    	StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.EXPERT_HELP_CLICK_CATEGORY, statisticsParamsMap));
                    }
                    // Picking the current category again does nothing; a new one keeps mRaceId,
                    // clears the posts and reloads experts, and the expert step then loads the
                    // posts.
                    if (bean.type != mCurrentCategory.type) {
                        mCurrentCategory = bean;
                        mRecyclerView.scrollToPosition(0);
                        mMenuManager.hideOuterMenu();
                        mPostAdapter.clearDatas();
                        loadExpertList(true);
                    }
                }
            }
        }, mHelpCategoryList, mCurrentCategory);
    }

    private void showTypePopWindow(View typeLayout) {
        mMenuManager.showTypePopWindow(typeLayout, new DroppyClickCallbackInterface() {
            @Override
            public void call(View v, int id) {
            	// Only menu indexes 1 and 2 are reported to statistics, with the index as "type".
            	if(id == 1 || id == 2){
            		Map<String, Object> statisticsParamsMap = new ArrayMap<>();
					statisticsParamsMap.put("type", id);
					StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.EXPERT_HELP_CLICK_TYPE, statisticsParamsMap));
            	}
                // The chosen entry's race id becomes mRaceId, and 0 is the "all" entry. A race
                // change reloads only the help list; the experts depend only on the category.
                if (mRaceId != mRacesList.get(id).id){
                    // The index maps through mRacesList, so index 5 sets mRaceId to 7.
                    mRaceId = mRacesList.get(id).id;
                    mRecyclerView.scrollToPosition(0);
                    mMenuManager.hideOuterMenu();
                    mPostAdapter.clearDatas();
                    // Only the first post page is requested, with the cache allowed; the expert
                    // strip is left as it is.
                    mHelpsPageDataLoader.loadFirstPageData(true);
                }
            }
        }, mRacesList, mRaceId);
    }

    /**
     * List header holding the tool shortcuts, the filter bar handed to the menu manager and the
     * recommended-expert strip; as a WithLoadingViewHeadItem it also shows the page loader's
     * loading, empty and failure states.
     */
    private class ExpertHelpMainHeadItem extends WithLoadingViewHeadItem {

        private View diseaseWikiView;
        private View diseaseCheckView;
        private View typeLayout;
        private TextView typeTitle;
        private RecyclerView brainTeamRecyclerView;
        private CircleCountIndicator circlePageIndicator;
        private BrainTeamRecyclerAdapter brainTeamRecyclerAdapter;

        public ExpertHelpMainHeadItem(Activity activity, RecyclerView recyclerView) {
            super(activity, recyclerView);
        }

        @Override
        public int getContentLayoutResId() {
            return R.layout.exper_help_main_head_item;
        }

        @Override
        public void onBindViews(View root) {
            super.onBindViews(root);
            diseaseWikiView = root.findViewById(R.id.disease_wiki);
            diseaseCheckView = root.findViewById(R.id.disease_check);
            typeLayout = root.findViewById(R.id.type_layout);
            typeTitle = (TextView) root.findViewById(R.id.type_title_text);
            brainTeamRecyclerView = (RecyclerView) root.findViewById(R.id.brain_teams_recycler_view);
            circlePageIndicator = (CircleCountIndicator) root.findViewById(R.id.indicator);
            // The expert adapter starts empty; onUpdateViews fills it from mExpertList.
            brainTeamRecyclerAdapter = new BrainTeamRecyclerAdapter(null);

        }

        @Override
        public void onSetViews() {
            super.onSetViews();
            brainTeamRecyclerView.setLayoutManager(new LinearLayoutManager(ExpertHelpActivity.this.getContext(), LinearLayoutManager.HORIZONTAL, false));
            brainTeamRecyclerView.setItemAnimator(null);
            brainTeamRecyclerView.setAdapter(brainTeamRecyclerAdapter);
            brainTeamRecyclerView.addOnScrollListener(mOnScrollListener);
            // The indicator has two pages: page 0 while the first expert is the first visible
            // item, page 1 once the strip is scrolled past it.
            circlePageIndicator.setCount(2);
            circlePageIndicator.setFillColor(Color.parseColor("#cacaca"));
            circlePageIndicator.setPageColor(Color.parseColor("#e8e8e8"));

            diseaseWikiView.setOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View v) {
                    DiseaseWikiChoiceRaceActivity.launch(ExpertHelpActivity.this.getActivity());
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.EXPERT_HELP_DISEASE_WIKI));
                }
            });
            diseaseCheckView.setOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View v) {
                	StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.EXPERT_HELP_DISEASE_CHECK));
                    // The disease check page opens in the in-app web view with the disease_check
                    // string as its title.
                    PublicWebViewActivity.launch(ExpertHelpActivity.this.getActivity(), "http://www.petcheck.example/examine/examine.jsp", PetStringUtil.getString(R.string.disease_check));
                }
            });
        }

        @Override
        public void onClickLoadFailView() {
            // A retry from the header's failure view uses the cache and resumes from the first
            // missing step of the chain.
            updateData(true);
        }

        @Override
        public int getLoadingViewHeight() {
            // The list's measured pixel height is turned into dp, so the loading view fills the
            // list; before the list is measured this is 0.
            return ScreenUtils.px2dp(ExpertHelpActivity.this.getContext(), mRecyclerView.getMeasuredHeight());
        }

        @Override
        public void onUpdateViews() {
            super.onUpdateViews();
            // mExpertList may be null here; the strip and its title are then hidden like an empty
            // list.
            brainTeamRecyclerAdapter.setData(mExpertList);

            if (brainTeamRecyclerAdapter.isDataEmpty()) {
                brainTeamRecyclerView.setVisibility(View.GONE);
                typeTitle.setVisibility(View.GONE);
            } else {
                brainTeamRecyclerView.scrollToPosition(0);
                typeTitle.setVisibility(View.VISIBLE);
                brainTeamRecyclerView.setVisibility(View.VISIBLE);
            }

            // Four cells fit across the screen, so the indicator is shown only when there are more
            // than four experts to scroll to.
            if (brainTeamRecyclerAdapter.getDataCount() > 4) {
                circlePageIndicator.setVisibility(View.VISIBLE);
            } else {
                circlePageIndicator.setVisibility(View.GONE);
            }

            if (mCurrentCategory != null) {
                // The filter bar's category label follows the current category each time experts
                // are shown.
                mMenuManager.updateClassifyViewText(mCurrentCategory.name);
            }
        }

        public class BrainTeamRecyclerAdapter extends CommonRcvAdapter<ProfessionalBean> {

            protected BrainTeamRecyclerAdapter(List<ProfessionalBean> data) {
                super(data);
            }

            @Override
            public AdapterItem<ProfessionalBean> onCreateItem(int itemViewType) {
                return new AdapterItem<ProfessionalBean>() {

                    public TextView anserHimView;

                    public LinearLayout rootLayout;

                    public FrescoImageView icon;

                    public TextView name;

                    public TextView description;

                    public ImageView vipIcon;

                    @Override
                    public int getLayoutResId() {
                        return R.layout.brain_team_list_item;
                    }

                    @Override
                    public void onBindViews(View root) {
                        super.onBindViews(root);
                        vipIcon = (ImageView) root.findViewById(R.id.vip_icon);
                        anserHimView = (TextView) root.findViewById(R.id.anser_him);
                        rootLayout = (LinearLayout) root.findViewById(R.id.root_layout);
                        icon = (FrescoImageView) root.findViewById(R.id.icon);
                        name = (TextView) root.findViewById(R.id.name);
                        description = (TextView) root.findViewById(R.id.description);
                        // Name and description are held to one cell width, so four cells fit
                        // across the screen.
                        description.setLayoutParams(new LinearLayout.LayoutParams(mExpertListItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                        name.setMaxWidth(mExpertListItemWidth);
                    }

                    @Override
                    public void onUpdateViews(final ProfessionalBean model, int position) {
                        super.onUpdateViews(model, position);
                        // The first cell gets a full divider width on the left and every cell a
                        // quarter on the right, and later cells three quarters on the left, so
                        // each gap between cells adds up to one divider; e.g. with 24-pixel
                        // dividers the first cell has 24 and 6, and the next begins 6 + 18 = 24
                        // pixels later.
                        if (position == 0) {
                            rootLayout.setPadding(mExpertListDividerWidth, mExpertListDividerHeight, mExpertListDividerWidth / 4, mExpertListDividerHeight);
                        } else {
                            rootLayout.setPadding(mExpertListDividerWidth * 3 / 4, mExpertListDividerHeight, mExpertListDividerWidth / 4, mExpertListDividerHeight);
                        }
                        icon.setImageURI(model.getBigIconUri());
                        name.setText(model.name);
                        description.setText(model.title);

                        // Type 1 and type 2 experts get their own badge; every other type hides
                        // the badge.
                        if (model.professionalType == 1) {
                            vipIcon.setVisibility(View.VISIBLE);
                            vipIcon.setBackgroundResource(R.drawable.professional_doyen_icon);
                        } else if (model.professionalType == 2) {
                            vipIcon.setVisibility(View.VISIBLE);
                            vipIcon.setBackgroundResource(R.drawable.professional_exper_icon);
                        } else {
                            vipIcon.setVisibility(View.GONE);
                        }

                        anserHimView.setOnClickListener(new OnNotFastClickListener() {

                            @Override
                            public void onSafeClickNotFast(View view) {
                            	Map<String, Object> statisticsParamsMap = new ArrayMap<>();
                            	// The expert's professionalType is reported as "type" before the
                            	// interception check, so the click is counted even when it is
                            	// blocked.
                            	statisticsParamsMap.put("type", model.professionalType);
                            	StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.EXPERT_HELP_CLICK_ANSER_HIM, statisticsParamsMap));
                                if (!InterceptUtils.interceptAvatar()) {
                                    // Goes through the same phone-binding check as the publish
                                    // button, but addressed to this expert.
                                    launchPulishIfBindAccount(model);
                                }
                            }
                        });
                    }

                    @Override
                    public void onClickItem(ProfessionalBean model, int position) {
                        // Tapping the cell rather than its ask button opens the expert's profile
                        // screen.
                        ProfessionalSpaceActivity.launch(ExpertHelpActivity.this.getActivity(), model, model.uid);
                    }

                    @Override
                    public void onLongClickItem(ProfessionalBean model, int position) {
                    }
                };
            }

        }

        private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any first visible position above 0 counts as the second indicator page.
                int firstItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (firstItemPosition > 0) {
                    circlePageIndicator.setCurrentItem(1);
                } else {
                    circlePageIndicator.setCurrentItem(0);
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // The menu manager is asked first; the activity handles back itself only when the manager
        // returns true.
        if (mMenuManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExpertHelpPublishCompleteEvent event) {
        // A newly published post is added only when its category matches the current one and
        // mRaceId is 0 or equals the post's pet id, so it is inserted only when it matches the
        // current filters.
        if (mCurrentCategory != null && mCurrentCategory.type == event.mType) {
            if (mRaceId == 0 || ((event.petBean != null) && mRaceId == event.petBean.id)) {
                mPostAdapter.insertDataToList(event.expertHelpBean);
            }

        }
    }

}
