/*
 * Shows a recommendation feed in a pull-to-refresh RecyclerView. The list's header item holds an
 * ad carousel and the loading, empty and failure views, and the rows below it are sections built
 * from a single GetRecommendPetList response. loadData sends the last known location to
 * ShareController, and its listener passes cached and network results to setRecommendList.
 * setRecommendList turns each non-empty list into a tagged MomentsRecomdBean, and RecommendAdapter
 * maps each tag to a row class whose click handlers open activities and record statistics. Loads
 * start from user-visible-hint changes, pull-to-refresh, a tap on the failure view, and a
 * CheckDataEvent. The header item must exist before the adapter is attached, because both the
 * adapter and the load callbacks use it.
 */
package callara.client.android.petstar.ui.main.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import callara.client.android.exception.ClientException;
import callara.client.android.library.bean.AdBean;
import callara.client.android.library.bean.RecommondStarUserBean;
import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.controller.ShareController;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.GetRecommendPetList;
import callara.client.android.library.http.bean.MomentsRecomdBean;
import callara.client.android.library.location.ClientLatLng;
import callara.client.android.library.location.ClientLocationStore;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.statistics.ShowStatisticEvent;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.InterceptUtils;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.commandhandler.YourPetCommandHandlers;
import callara.client.android.petstar.module.LocationModule;
import callara.client.android.petstar.ui.adapteritem.WithLoadingViewHeadItem;
import callara.client.android.petstar.ui.event.CheckDataEvent;
import callara.client.android.petstar.ui.gift.GiftRankActivity;
import callara.client.android.petstar.ui.main.ShowFragment;
import callara.client.android.petstar.ui.person.UserSpaceActivity;
import callara.client.android.petstar.ui.shares.BoysAndGirlsActivity;
import callara.client.android.petstar.ui.shares.FindFriendsActivity;
import callara.client.android.petstar.ui.shares.FriendsLikePetsActivity;
import callara.client.android.petstar.ui.shares.LatestShareActivity;
import callara.client.android.petstar.ui.shares.NearPetsActivity;
import callara.client.android.petstar.ui.shares.NewComerPetsActivity;
import callara.client.android.petstar.ui.shares.ShareDetailActivity;
import callara.client.android.petstar.ui.shares.ShareRankActivity;
import callara.client.android.petstar.ui.shares.StarAndPetsActivity;
import callara.client.android.petstar.ui.shares.adapteritem.RecommandBoysGirlsItem;
import callara.client.android.petstar.ui.shares.adapteritem.RecommandCharmItem;
import callara.client.android.petstar.ui.shares.adapteritem.RecommandCommonItem;
import callara.client.android.petstar.ui.shares.adapteritem.RecommandHotLikeItem;
import callara.client.android.petstar.ui.shares.adapteritem.RecommandStarPetItem;
import callara.client.android.petstar.ui.skin.SkinManager;
import callara.client.android.petstar.ui.webview.PublicWebViewActivity;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterHeadItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.publicview.AdsView;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.uilibrary.widget.FixedRecyclerView;
import callara.client.android.utils.IntentUtils;
import callara.client.android.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * getTitle supplies the title text required by ShowFragment.ITitleFragment; everything else here
 * concerns loading and rendering the recommendation sections.
 */
public class RecommendSharesFragment extends PetstarFragment implements ShowFragment.ITitleFragment {

    private PullToRefreshView mPullToRefreshView;
    private RecommendAdapter mRecommendAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Set true in onStart and cleared in onNext or onError; onSafeCheckData reads it so an empty
     * list does not start a second load while one is running.
     */
    private boolean isRequestingData;
    /**
     * Set by a CheckDataEvent; it makes onSafeCheckData reload whatever the visibility or existing
     * data, and is cleared once that load has started.
     */
    private boolean isNeedForceRefreshData;
    /**
     * Holds the most recent load request; it is cancelled before each new request and in
     * onSafeRelease, so an older response cannot replace a newer one.
     */
    private Controller mLastGetDataController;

    /**
     * Created in onSafePostResume; the load callbacks write loading, empty and failure states into
     * it, and visibility changes start or stop its ad carousel.
     */
    private ShareListAdapterHeadItem mShareListAdapterHeadItem;

    public static RecommendSharesFragment newInstance() {
        return new RecommendSharesFragment();
    }

    @Override
    public void onSafeCreate(@Nullable Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        registerModule(LocationModule.class);
    }

    @Override
    public View onSafeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moments_recommend, container, false);
    }

    @Override
    public void onSafeViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);

        // initView builds the adapter and the refresh listener, but the adapter is attached only
        // in onSafePostResume, after the header item exists.
        initView(view);
    }

    @Override
    protected void onSafePostResume() {
        super.onSafePostResume();

        // The adapter's onCreateHeadItem returns this field, so it must be assigned before
        // setAdapter; each run builds a new header item and reattaches the adapter to it.
        mShareListAdapterHeadItem = new ShareListAdapterHeadItem(getActivity(), mRecyclerView);
        mRecyclerView.setAdapter(mRecommendAdapter);
    }

    @Override
    protected void onSafeVisibilityChanged(boolean isVisibleToUser, boolean isHappenedInSetUserVisibleHintMethod) {
        super.onSafeVisibilityChanged(isVisibleToUser, isHappenedInSetUserVisibleHintMethod);
        // Only visibility changes that come through setUserVisibleHint trigger a data check; other
        // visibility changes only start or stop the carousel.
        if (isVisibleToUser && isHappenedInSetUserVisibleHintMethod) {
            checkData();
        }
        // The ad carousel scrolls only while the fragment is visible to the user.
        if (isVisibleToUser) {
            startViewpagerScroll();
        } else {
            stopViewpagerScroll();
        }
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // Needed for onEventMainThread to receive CheckDataEvent; it pairs with the unregister
        // call in onSafeRelease.
        EventBusUtil.getInstance().getCommonEventBus().register(this);
    }

    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
        // Since && binds tighter than ||, this reads (visible && empty && not requesting) ||
        // forced. Example: a hidden fragment that already shows data still reloads when
        // isNeedForceRefreshData is true.
        if (isVisibleToUser() && mRecommendAdapter.isDataEmpty() && !isRequestingData || isNeedForceRefreshData) {
            loadData(true);
            // Clearing the flag right after the load starts means one CheckDataEvent causes
            // exactly one forced load.
            isNeedForceRefreshData = false;
        }
    }

    private void initView(View view) {
        mRecyclerView = (FixedRecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With no item animator, setData replaces the sections without change animations.
        mRecyclerView.setItemAnimator(null);
        // Starts with no data; sections arrive only through setData in setRecommendList.
        mRecommendAdapter = new RecommendAdapter(null);

        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull starts the same cached load as every other caller; onNext or onError ends
                // the refresh indicator.
                loadData(true);
            }
        });
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // Stops the pending load and event delivery together, mirroring the setup done in
        // onSafePostCreate.
        cancelController(mLastGetDataController);
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
    }

    @Override
    public void onSafeDestroy() {
        super.onSafeDestroy();
        // The header item is null if onSafePostResume never ran.
        if (mShareListAdapterHeadItem != null) {
            mShareListAdapterHeadItem.release();
        }
        releaseCommonAdapter(mRecommendAdapter);
    }

    /**
     * Scrolls to the top of the list; the null check covers calls made before initView has run.
     */
    public void jumpToListHead() {
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    private void stopViewpagerScroll() {
        if (mShareListAdapterHeadItem != null) {
            mShareListAdapterHeadItem.stopScrollView();
        }
    }

    private void startViewpagerScroll() {
        if (mShareListAdapterHeadItem != null) {
            mShareListAdapterHeadItem.starScrollView();
        }
    }

    /**
     * needCache is forwarded to getRecommedPetList; every caller in this class passes true, so the
     * cache callbacks may fire before onNext.
     */
    private void loadData(boolean needCache) {
        ClientLatLng clientLatLng = ClientLocationStore.getInstance().getLastClientLatLng();

        // With no location known yet, a fresh ClientLatLng is sent rather than skipping the
        // request.
        if (clientLatLng == null) {
            clientLatLng = new ClientLatLng();
        }

        // The cast to long truncates toward zero; for example, latitude 31.2304567 becomes
        // 31230456.
        cancelController(mLastGetDataController);
        // Coordinates are sent as integer micro-degrees
        registController(mLastGetDataController = ShareController.getInstance().getRecommedPetList(getLoginAccount(), needCache,
                (long) (clientLatLng.latitude * 1e6), (long) (clientLatLng.longitude * 1e6), new Listener<GetRecommendPetList>() {
                    @Override
                    public void onStart(Controller controller) {
                        // Each callback returns early once the fragment has no activity, so no
                        // views are touched after detach.
                        if (getActivity() == null) return;
                        isRequestingData = true;
                    }

                    @Override
                    public void onCacheFail(Controller controller) {
                        if (getActivity() == null) return;
                        // On a cache miss, the header shows a loading state only when nothing is
                        // displayed yet; existing sections stay as they are.
                        if (mRecommendAdapter.isDataEmpty()) {
                            mShareListAdapterHeadItem.setLoading(true);
                        }
                    }

                    @Override
                    public void onCacheComplete(Controller controller, GetRecommendPetList result) {
                        if (getActivity() == null) return;
                        // setData replaces the whole list, so the sections shown from cache are
                        // overwritten when onNext delivers the network result.
                        setRecommendList(result);

                    }

                    @Override
                    public void onNext(Controller controller, GetRecommendPetList result) {
                        if (getActivity() == null) return;
                        // Only a network result or an error ends the request and the
                        // pull-to-refresh state; a cached result does neither.
                        isRequestingData = false;
                        mPullToRefreshView.setRefreshComplete();
                        setRecommendList(result);
                    }

                    // Builds the sections in a fixed order: find friends (tag 5), star pets (0),
                    // latest (6), boys and girls (7), charm ranks (8), hot likes (1), new pets
                    // (2), friends' likes (3), near pets (4). For example, a result with only
                    // latest and nearPets yields three sections tagged 5, 6 and 4. A null result
                    // leaves the adapter unchanged.
                    private void setRecommendList(GetRecommendPetList result) {
                        if (result != null) {
                            List<MomentsRecomdBean> momentsRecomdBeans = new ArrayList<>();

                            // Leading "find friends" entry
                            MomentsRecomdBean tagBean = new MomentsRecomdBean();
                            // This section carries no list; its tag alone makes the adapter render
                            // the find-friend row.
                            tagBean.tag = 5;
                            momentsRecomdBeans.add(tagBean);

                            // A section is added only when its list is non-null and non-empty, so
                            // missing categories leave no blank rows.
                            if (result.starPets != null && !result.starPets.isEmpty()) {
                                MomentsRecomdBean starRecommBean = new MomentsRecomdBean();
                                starRecommBean.starPets = result.starPets;
                                starRecommBean.tag = 0;
                                // TAG_NAMES is indexed by the same number as the tag, so a
                                // section's tag and its title index must stay equal.
                                starRecommBean.tagName = PetStringUtil.getString(MomentsRecomdBean.TAG_NAMES[0]);
                                momentsRecomdBeans.add(starRecommBean);
                            }
                            if (result.latest != null && !result.latest.isEmpty()) {
                                MomentsRecomdBean latestBean = new MomentsRecomdBean();
                                latestBean.shares = result.latest;
                                latestBean.tag = 6;
                                latestBean.tagName = PetStringUtil.getString(MomentsRecomdBean.TAG_NAMES[6]);
                                momentsRecomdBeans.add(latestBean);
                            }

                            if (result.boysAndGirls != null && !result.boysAndGirls.isEmpty()) {
                                MomentsRecomdBean boysAndGirlsBean = new MomentsRecomdBean();
                                boysAndGirlsBean.userBeans = result.boysAndGirls;
                                boysAndGirlsBean.tag = 7;
                                boysAndGirlsBean.tagName = PetStringUtil.getString(MomentsRecomdBean.TAG_NAMES[7]);
                                momentsRecomdBeans.add(boysAndGirlsBean);
                            }

                            if (result.charmRanks != null && !result.charmRanks.isEmpty()) {
                                MomentsRecomdBean charmBean = new MomentsRecomdBean();
                                charmBean.userBeans = result.charmRanks;
                                charmBean.tag = 8;
                                charmBean.tagName = PetStringUtil.getString(MomentsRecomdBean.TAG_NAMES[8]);
                                momentsRecomdBeans.add(charmBean);
                            }

                            if (result.hotLikes != null && !result.hotLikes.isEmpty()) {
                                MomentsRecomdBean recommBean = new MomentsRecomdBean();
                                recommBean.shares = result.hotLikes;
                                recommBean.tag = 1;
                                recommBean.tagName = PetStringUtil.getString(MomentsRecomdBean.TAG_NAMES[1]);
                                momentsRecomdBeans.add(recommBean);
                            }
                            if (result.newPets != null && !result.newPets.isEmpty()) {
                                MomentsRecomdBean recommBean = new MomentsRecomdBean();
                                recommBean.shares = result.newPets;
                                recommBean.tag = 2;
                                recommBean.tagName = PetStringUtil.getString(MomentsRecomdBean.TAG_NAMES[2]);
                                momentsRecomdBeans.add(recommBean);
                            }
                            if (result.friendsLikes != null && !result.friendsLikes.isEmpty()) {
                                MomentsRecomdBean recommBean = new MomentsRecomdBean();
                                recommBean.shares = result.friendsLikes;
                                recommBean.tag = 3;
                                recommBean.tagName = PetStringUtil.getString(MomentsRecomdBean.TAG_NAMES[3]);
                                momentsRecomdBeans.add(recommBean);
                            }
                            if (result.nearPets != null && !result.nearPets.isEmpty()) {
                                MomentsRecomdBean recommBean = new MomentsRecomdBean();
                                recommBean.shares = result.nearPets;
                                recommBean.tag = 4;
                                recommBean.tagName = PetStringUtil.getString(MomentsRecomdBean.TAG_NAMES[4]);
                                momentsRecomdBeans.add(recommBean);
                            }

                            // setData always receives at least the find-friend entry, so after a
                            // non-null result the adapter is never empty.
                            mRecommendAdapter.setData(momentsRecomdBeans);
                        }
                    }

                    @Override
                    public void onComplete(Controller controller) {
                        if (getActivity() == null) return;
                        if (mRecommendAdapter.isDataEmpty()) {
                            mShareListAdapterHeadItem.setNoDataView(PetStringUtil.getString(R.string.loading_no_data));
                        } else {
                            mShareListAdapterHeadItem.setLoading(false);
                        }
                    }

                    @Override
                    public void onError(Controller controller, ClientException error) {
                        if (getActivity() == null) return;
                        isRequestingData = false;
                        // A failed refresh leaves the shown sections in place. With nothing shown,
                        // the header displays the error, and tapping it retries through
                        // onClickLoadFailView; otherwise the error appears only as a toast.
                        mPullToRefreshView.setRefreshFail();
                        if (mRecommendAdapter.isDataEmpty()) {
                            mShareListAdapterHeadItem.setLoadedFailed(error.getDetail());
                        } else {
                            ToastUtils.show(getContext(), error.getDetail());
                        }
                    }
                }));
    }

    @Override
    public String getTitle() {
        return PetStringUtil.getString(R.string.pet_text_834);
    }

    /**
     * The list's header row: it wraps an AdsView in WithLoadingViewHeadItem, so the same row shows
     * either the ads or the loading, empty and failure states.
     */
    private class ShareListAdapterHeadItem extends WithLoadingViewHeadItem {

        private AdsView mAdsView;

        public ShareListAdapterHeadItem(Activity activity, RecyclerView recyclerView) {
            super(activity, recyclerView);
        }

        @Override
        public int getContentLayoutResId() {
            return R.layout.adview_item;
        }

        @Override
        public void onBindViews(View root) {
            super.onBindViews(root);
            // mAdsView stays null until views are bound, which is why the carousel methods below
            // check for null.
            mAdsView = (AdsView) root.findViewById(R.id.ad_view);
        }

        @Override
        public void onSetViews() {
            super.onSetViews();
            // A click records statistic 12017 with the ad id as "type", then acts on openType.
            // Type 1 opens redirectUrl in the in-app web view, type 2 runs it as a command, and
            // type 3 opens it as an external link. Any other openType records the statistic only.
            mAdsView.loadData(AdBean.ADS_TYPE_SHOW_RECOMMEND, true, new AdsView.OnAdsViewClickListener() {
                @Override
                public void onClick(AdBean adBean) {
                    Map<String, Object> params = new ArrayMap<>();
                    params.put("type", adBean.id);
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(
                            12017, params));
                    if (adBean.openType == 1) {
                        PublicWebViewActivity.launch(RecommendSharesFragment.this.getActivity(), adBean.redirectUrl, adBean.content);
                    } else if (adBean.openType == 2) {
                        new YourPetCommandHandlers(RecommendSharesFragment.this.getActivity()).executeCommand(adBean.redirectUrl);
                    } else if (adBean.openType == 3) {
                        Intent intent = IntentUtils.openLink(adBean.redirectUrl);
                        // The availability check avoids an ActivityNotFoundException when no app
                        // can handle the link; a toast is shown instead.
                        if (IntentUtils.isIntentAvailable(RecommendSharesFragment.this.getActivity(), intent)) {
                            RecommendSharesFragment.this.startActivity(intent);
                        } else {
                            ToastUtils.show(RecommendSharesFragment.this.getContext(), PetStringUtil.getString(R.string.pet_text_714));
                        }
                    }
                }
            });
        }

        @Override
        public void onClickLoadFailView() {
            // Tapping the failure view retries with the same cached load used elsewhere.
            RecommendSharesFragment.this.loadData(true);
        }

        @Override
        public int getLoadingViewHeight() {
            // The loading view takes the RecyclerView's measured height, converted from pixels to
            // dp, so that it fills the list area; before the first layout this height is 0.
            return ScreenUtils.px2dp(RecommendSharesFragment.this.getContext(),
                    RecommendSharesFragment.this.mRecyclerView.getMeasuredHeight());
        }

        /**
         * Before views are bound, this call and the two below it do nothing.
         */
        public void starScrollView() {
            if (mAdsView != null) {
                mAdsView.startViewpagerScroll();
            }
        }

        public void stopScrollView() {
            if (mAdsView != null) {
                mAdsView.stopViewpagerScroll();
            }
        }

        public void release() {
            if (mAdsView != null) {
                mAdsView.release();
            }
        }
    }

    /**
     * Holds one row per section. Row classes are chosen by view type, and the anonymous subclasses
     * supply the click behaviour.
     */
    private class RecommendAdapter extends CommonRcvAdapter<MomentsRecomdBean> {

        /**
         * These are adapter view types, not section tags: tag 8 maps to LAYOUT_TAG_CHARM_LIST (6),
         * while tag 6 (latest) uses LAYOUT_TYPE_COMMON (2).
         */
        private static final int LAYOUT_TYPE_STAR_PET = 0;
        private static final int LAYOUT_HOT_LIKES = 1;
        private static final int LAYOUT_TYPE_COMMON = 2;
        private static final int LAYOUT_TAG_BOYS_GIRLS = 4;
        private static final int LAYOUT_TAG_FIND_FRIEND = 5;
        private static final int LAYOUT_TAG_CHARM_LIST = 6;

        protected RecommendAdapter(List<MomentsRecomdBean> data) {
            super(data);
        }

        @Override
        public int getItemType(int position, MomentsRecomdBean momentsRecomdBean) {
            // Mapping: tag 5 gives the find-friend row, 0 star pets, 1 hot likes, 7 boys and
            // girls, and 8 charm. Every other tag (2, 3, 4, 6) falls through to the common layout,
            // so tag 6 yields view type 2.
            int tag = momentsRecomdBean.tag;
            return tag == 5 ? LAYOUT_TAG_FIND_FRIEND
                    :  tag == 0 ? LAYOUT_TYPE_STAR_PET :
                              tag == 1 ? LAYOUT_HOT_LIKES
                                       : tag == 7 ? LAYOUT_TAG_BOYS_GIRLS
                                            : tag == 8 ? LAYOUT_TAG_CHARM_LIST
                                            : LAYOUT_TYPE_COMMON;
        }

        @Override
        public boolean hasHeadView() {
            // The header is always present, even with no data, so the loading, empty and failure
            // states have somewhere to appear.
            return true;
        }

        @Override
        public AdapterHeadItem onCreateHeadItem() {
            // Returns the header item current at the time of the call; onSafePostResume replaces
            // this field before it reattaches the adapter.
            return mShareListAdapterHeadItem;
        }

        @Override
        public AdapterItem<MomentsRecomdBean> onCreateItem(int itemViewType) {
            // getItemType returns only the six layout constants, and each one selects exactly one
            // branch of this chain.
            return itemViewType == LAYOUT_TAG_FIND_FRIEND ? new AdapterItem<MomentsRecomdBean>() {

                private TextView tvFindFriend;

                @Override
                public int getLayoutResId() {
                    return R.layout.item_recommend_find_friend;
                }

                @Override
                public void onBindViews(View root) {
                    super.onBindViews(root);
                    tvFindFriend = (TextView) root.findViewById(R.id.tv_find_friends);
                }

                @Override
                public void onUpdateViews(MomentsRecomdBean model, int position) {
                    super.onUpdateViews(model, position);
                    // The skin is read on every bind, so the notifyDataSetChanged call in
                    // onSkinChange is enough to restyle this row. When the skin has no search
                    // drawable, the layout's own icon is kept.
                    Drawable searchDrawable = SkinManager.getInstance().getDrawableByName("skin_ic_search");
                    tvFindFriend.setTextColor(SkinManager.getInstance().getColor("skin_recommend_find", R.color.skin_recommend_find));
                    if (searchDrawable != null) {
                        tvFindFriend.setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, null, null);
                    }
                }

                @Override
                public void onClickItem(MomentsRecomdBean model, int position) {
                    // Opens friend search only when neither the visitor check nor the avatar check
                    // intercepts; the statistic is recorded only on that path.
                    if (!InterceptUtils.interceptVistor() && !InterceptUtils.interceptAvatar()) {
                        FindFriendsActivity.launch(RecommendSharesFragment.this.getActivity());
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(
                                12005));
                    }
                }

                @Override
                public void onLongClickItem(MomentsRecomdBean model, int position) {

                }
            } : itemViewType == LAYOUT_TYPE_STAR_PET ? new RecommandStarPetItem() {
                @Override
                public void onClickMore() {
                    StarAndPetsActivity.launch(RecommendSharesFragment.this.getActivity());
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(
                            12006));
                }

                @Override
                public void onClickIcon(MomentsRecomdBean model, int position) {
                    // position indexes the star-pet list; the size check ignores taps whose index
                    // is beyond the list.
                    List<RecommondStarUserBean> starPets = model.starPets;
                    if (starPets != null && starPets.size() > position) {
                        UserBean userBean = starPets.get(position);
                        UserSpaceActivity.launch(RecommendSharesFragment.this.getActivity(), userBean.uid, userBean);
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(
                                12011));
                    }
                }
            } : itemViewType == LAYOUT_HOT_LIKES ? new RecommandHotLikeItem() {
                @Override
                public void onClickMore() {
                    ShareRankActivity.launch(RecommendSharesFragment.this.getActivity());
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(
                            12008));
                }

                @Override
                public void onClickIcon(MomentsRecomdBean model, int position) {
                    // A hot-like icon opens its share detail with FLAG_ACTIVITY_SINGLE_TOP, so an
                    // existing top instance of ShareDetailActivity is reused rather than stacked.
                    List<ShareBean> shareBeanList = model.shares;
                    if (shareBeanList != null && shareBeanList.size() > position) {
                        ShareBean shareBean = shareBeanList.get(position);
                        ShareDetailActivity.launch(RecommendSharesFragment.this.getActivity(), shareBean.id, Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(
                                12013));
                    }
                }
            } : itemViewType == LAYOUT_TYPE_COMMON ? new RecommandCommonItem() {
                @Override
                public void onClickMore(MomentsRecomdBean model) {
                    // Each handled tag opens its full list and records that list's statistic; a
                    // tag with no case does nothing.
                    switch (model.tag) {
                        case 6:
                            StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(
                                    3011030));
                            LatestShareActivity.launch(RecommendSharesFragment.this.getActivity());
                            break;
                        case 4:
                            NearPetsActivity.launch(RecommendSharesFragment.this.getActivity());
                            StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(
                                    12007));
                            break;
                        case 2:
                            NewComerPetsActivity.launch(RecommendSharesFragment.this.getActivity());
                            StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(
                                    12009));
                            break;
                        case 3:
                            FriendsLikePetsActivity.launch(RecommendSharesFragment.this.getActivity());
                            StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(
                                    12010));
                            break;
                        case 1:
                            ShareRankActivity.launch(RecommendSharesFragment.this.getActivity());
                            StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(
                                    12008));
                            break;
                    }
                }

                @Override
                public void onClickIcon(MomentsRecomdBean model, int position) {
                    List<ShareBean> shareBeanList= model.shares;
                    if (shareBeanList != null && shareBeanList.size() > position) {
                        ShareBean shareBean = shareBeanList.get(position);
                        ShareDetailActivity.launch(RecommendSharesFragment.this.getActivity(), shareBean.id, Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // The statistic id is derived from the section tag, so each common
                        // category is counted separately.
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(
                                ShowStatisticEvent.getMomentRecommendListEvent(model.tag)));
                    }
                }
            } : itemViewType == LAYOUT_TAG_BOYS_GIRLS ? new RecommandBoysGirlsItem() {
                @Override
                public void onClickMore(MomentsRecomdBean model) {
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(
                            3011052));
                    BoysAndGirlsActivity.launch(RecommendSharesFragment.this.getActivity());
                }

                @Override
                public void onClickIcon(MomentsRecomdBean model, int position) {
                    // Boys-and-girls icons open the user's space without recording a statistic.
                    List<UserBean> userBeanList= model.userBeans;
                    if (userBeanList != null && userBeanList.size() > position) {
                        UserBean userBean = userBeanList.get(position);
                        UserSpaceActivity.launch(RecommendSharesFragment.this.getActivity(), userBean.uid, userBean);
                    }
                }
            } : itemViewType == LAYOUT_TAG_CHARM_LIST ? new RecommandCharmItem() {
                @Override
                public void onClickMore(MomentsRecomdBean model) {
                    // Visitors cannot open the gift ranking; the statistic is recorded only when
                    // navigation happens.
                    if (!InterceptUtils.interceptVistor()) {
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(
                                32002001));
                        GiftRankActivity.launch(RecommendSharesFragment.this.getActivity());
                    }

                }

                @Override
                public void onClickIcon(MomentsRecomdBean model, int position) {
                    List<UserBean> userBeanList= model.userBeans;
                    if (userBeanList != null && userBeanList.size() > position) {
                        UserBean userBean = userBeanList.get(position);
                        UserSpaceActivity.launch(RecommendSharesFragment.this.getActivity(), userBean.uid, userBean);
                    }
                }
            } : null;
        }
    }

    /**
     * Rebinds every row so that skin colours and drawables, read at bind time, are applied again.
     */
    public void onSkinChange() {
        if (mRecommendAdapter != null) {
            mRecommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so it can safely touch views and
     * fragment state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CheckDataEvent event) {
        if (getActivity() == null) return;
        // The flag is read in onSafeCheckData, where it forces a reload even when the fragment is
        // hidden or already has data.
        isNeedForceRefreshData = true;
        checkData();
    }
}
