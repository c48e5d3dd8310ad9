/*
 * Builds the header of a moments feed: up to four banner images with an events entry, a list of
 * the user's own circles that collapses to three rows, and a list of recommended circles.
 * Subclasses supply the data and state through the abstract hooks (circles bean, ads, current
 * activity, expanded flag, join and arrow callbacks), and onUpdateViews pulls from them to refresh
 * all three sections. Views are looked up and both adapters created in onBindViews, and onSetViews
 * and the update methods dereference those fields, so onBindViews has to run first. Clicks are
 * turned into statistics events and activity launches.
 */
package callara.client.android.petstar.ui.moments.adapteritem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import callara.client.android.library.bean.AdBean;
import callara.client.android.library.bean.MomentsBean;
import callara.client.android.library.bean.MomentsMineBean;
import callara.client.android.library.bean.MomentsRecommendBean;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.http.bean.MomentsMainCirclesBean;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.InterceptUtils;
import callara.client.android.petstar.R;
import callara.client.android.petstar.commandhandler.YourPetCommandHandlers;
import callara.client.android.petstar.ui.adapteritem.WithLoadingViewHeadItem;
import callara.client.android.petstar.ui.moments.MomentsDetailActivity;
import callara.client.android.petstar.ui.moments.MomentsListActivity;
import callara.client.android.petstar.ui.party.PartyMainActivity;
import callara.client.android.petstar.ui.skin.SkinManager;
import callara.client.android.petstar.ui.webview.PublicWebViewActivity;
import callara.client.android.support.ImageDisplayer;
import callara.client.android.uilibrary.adapter.CommonAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.publicview.OnNotFastCommonClickListener;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.uilibrary.widget.SimpleListView;
import callara.client.android.utils.IntentUtils;
import callara.client.android.utils.ResourceUtils;
import callara.client.android.utils.java.UriUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Abstract header item: it renders what the subclass hooks return and forwards joins and expand
 * clicks back to the subclass.
 */
public abstract class MomentsMainHeadItem extends WithLoadingViewHeadItem {

    private TextView mAllPartys;
    /**
     * Fixed four banner slots; bindBannerData loops over exactly four indices, so this array
     * length and that loop bound must stay in step.
     */
    private FrescoImageView[] mBannerImgs;

    private View mPartysLy;

    private ImageView mExpandMoreIcon;
    /**
     * Clickable row that toggles the mine-circles list; shown only when there are more than three
     * circles. mExpandMoreIcon shows its up or down arrow.
     */
    private View mExpandView;

    private View mRecommondCirclesLayout;
    private LinearLayout mMineCirclesLayout;
    private SimpleListView mMineCirclesListView;
    private MineCirclesAdapter mMineCirclesAdapter;
    private RecommondCirclesAdapter mRecommondCirclesAdapter;
    private SimpleListView mRecommendCirclesListView;
    private TextView mMoreRecommendCircles;

    public MomentsMainHeadItem(Activity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    @Override
    public int getContentLayoutResId() {
        return R.layout.fragment_moments_head_view;
    }

    @Override
    public void onBindViews(View view) {
        super.onBindViews(view);
        // Slot order img1..img4 decides which ad lands where: ad index i goes to mBannerImgs[i].
        mBannerImgs = new FrescoImageView[4];
        mBannerImgs[0] = (FrescoImageView) view.findViewById(R.id.img1);
        mBannerImgs[1] = (FrescoImageView) view.findViewById(R.id.img2);
        mBannerImgs[2] = (FrescoImageView) view.findViewById(R.id.img3);
        mBannerImgs[3] = (FrescoImageView) view.findViewById(R.id.img4);
        mAllPartys = (TextView) view.findViewById(R.id.more_party);
        mPartysLy = view.findViewById(R.id.party_ly);
        mExpandMoreIcon = (ImageView) view.findViewById(R.id.card_more_icon);
        mExpandView = view.findViewById(R.id.expand_view);
        mMineCirclesLayout = (LinearLayout) view.findViewById(R.id.mine_layout);
        mMineCirclesListView = (SimpleListView) view.findViewById(R.id.mine_list_view);
        mRecommondCirclesLayout = view.findViewById(R.id.recommend_layout);
        mRecommendCirclesListView = (SimpleListView) view.findViewById(R.id.recommend_list);
        mMoreRecommendCircles = (TextView) view.findViewById(R.id.find_more);
        // Both adapters start with null data and are filled later by the update methods; the null
        // checks in the public getters below cover calls made before this point.
        mMineCirclesAdapter = new MineCirclesAdapter(null);
        mRecommondCirclesAdapter = new RecommondCirclesAdapter(null);
    }

    @Override
    public void onSetViews() {
        super.onSetViews();

        // Label is the localized string with " >>" appended in code, not in the resource.
        mAllPartys.setText(PetStringUtil.getString(R.string.moment_all_events) + " >>");

        // A skin may lack this drawable, so the default left icon is replaced only when the lookup
        // returns one.
        Drawable drawableLeft = SkinManager.getInstance().getDrawableByName("skin_moment_banner_flag_icon");
        if (drawableLeft != null && mAllPartys != null) {
            mAllPartys.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
        }

        mPartysLy.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // Navigation and logging happen only when InterceptUtils.interceptVistor() returns
                // false; when it returns true the click does nothing here.
                if (!InterceptUtils.interceptVistor()){
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.MOMENTS_ALL_PARTY));
                    PartyMainActivity.launch(getCurrentActivity());
                }
            }
        });

        mMineCirclesListView.setAdapter(mMineCirclesAdapter);
        mMineCirclesListView.setOnItemClickListener(new SimpleListView.OnItemClickListener() {
            @Override
            public void onItemClick(Object model, View view, int position) {
                if (model != null) {
                    // Models in this list are MomentsMineBean because the list is backed by
                    // mMineCirclesAdapter; a row whose circle is null is ignored rather than
                    // launched.
                    MomentsBean momentsBean = ((MomentsMineBean) model).circle;
                    if (momentsBean != null) {
                        Map<String, Object> params = new ArrayMap<>();
                        // The "type" statistics key carries the circle id, not a fixed type code.
                        params.put("type", momentsBean.id);
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.MY_MOMENTS_DETAIL, params));

                        MomentsDetailActivity.launch(getCurrentActivity(), ((MomentsMineBean) model).circle,
                                ((MomentsMineBean) model).postCount);
                    }
                }
            }
        });

        // Recommended rows get a divider layout from the list view itself, while mine rows draw
        // their own divider inside each row (see MineCirclesAdapter).
        mRecommendCirclesListView.setDividerView(R.layout.simple_layout_divider_line);
        mRecommendCirclesListView.setAdapter(mRecommondCirclesAdapter);
        // The color lookup takes a skin key and a fallback color resource, used when the skin does
        // not define the key.
        mMoreRecommendCircles.setTextColor(SkinManager.getInstance().getColor("skin_moments_content", R.color.skin_moments_content));
        mRecommendCirclesListView.setOnItemClickListener(new SimpleListView.OnItemClickListener() {
            @Override
            public void onItemClick(Object model, View view, int position) {
                if (model != null) {
                    if (((MomentsRecommendBean) model).circle != null) {
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.RECOMMEND_MOMENTS_DETAIL));
                        MomentsDetailActivity.launch(getCurrentActivity(), ((MomentsRecommendBean) model).circle,
                                ((MomentsRecommendBean) model).postCount);
                    }
                }
            }
        });
        // Unlike the party entry and banners, this link is not gated by
        // InterceptUtils.interceptVistor().
        mMoreRecommendCircles.setOnClickListener(new OnNotFastCommonClickListener() {
            @Override
            public void onClickNotFast(View v) {
                StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.RECOMMEND_MOMENTS_MORE));
                MomentsListActivity.launch(getCurrentActivity());
            }
        });
    }

    /**
     * Also reports empty before onBindViews has created the adapter.
     */
    public boolean isRecommondCirclesEmpty() {
        return mRecommondCirclesAdapter == null || mRecommondCirclesAdapter.isDataEmpty();
    }

    public boolean isMineCirclesisEmpty() {
        return mMineCirclesAdapter == null || mMineCirclesAdapter.isDataEmpty();
    }

    /**
     * Re-reads all three data sources each time: banners from getAdsData(), both circle lists from
     * getMomentsMainHeadBean().
     */
    @Override
    public void onUpdateViews() {
        super.onUpdateViews();
        bindBannerData(getAdsData());
        updateMyCircles();
        updateRecommendCircles();
    }

    /**
     * A null bean leaves the section as it was; only a non-null bean with no circles hides it. Any
     * non-empty list goes through bindMineCircleData, which handles the three-row limit.
     */
    public void updateMyCircles() {
        MomentsMainCirclesBean result = getMomentsMainHeadBean();
        if (result != null) {
            if (result.myCircles != null && !result.myCircles.isEmpty()) {
                bindMineCircleData(result.myCircles);
            } else {
                mMineCirclesLayout.setVisibility(View.GONE);
            }
        }
    }

    public void updateRecommendCircles() {
        MomentsMainCirclesBean result = getMomentsMainHeadBean();
        if (result != null) {
            if (result.recommendCircles == null || result.recommendCircles.isEmpty()) {
                mRecommondCirclesLayout.setVisibility(View.GONE);
            } else {
                mRecommondCirclesLayout.setVisibility(View.VISIBLE);
                // List.hashCode is computed from the elements, so an unchanged list produces the
                // same hash and setData is skipped, avoiding a needless refresh of the rows.
                if (result.recommendCircles.hashCode() != mRecommondCirclesAdapter.getData().hashCode()) {
                    mRecommondCirclesAdapter.setData(result.recommendCircles);
                }
            }
        }
    }

    /**
     * For each of the four slots: index below the list size shows that ad, otherwise the slot is
     * made INVISIBLE so the row keeps its width. With two ads, slots 0 and 1 show images and 2 and
     * 3 are blank. Ads past the fourth are ignored. A null or empty list makes all four GONE.
     */
    public void bindBannerData(List<AdBean> adBeans) {
        // Party entry visibility is decided from getAdsData() again, not from the adBeans
        // argument.
        setAllPartyEnterVisible();
        if (adBeans != null && !adBeans.isEmpty()) {
            for (int i = 0; i < 4; i++) {
                if (i < adBeans.size()) {
                    final AdBean adBean = adBeans.get(i);
                    mBannerImgs[i].setVisibility(View.VISIBLE);
                    // Each banner is sized at width 1.80 times its height.
                    mBannerImgs[i].setAspectRatio(1.80F);
                    mBannerImgs[i].setImageURI(UriUtils.parseUri(ImageDisplayer.getWebPWh640PicUrl
                            (adBean.imageUrl)));
                    // The listener is replaced on every bind and captures this slot's adBean, so a
                    // click always acts on the ad currently shown in that slot.
                    mBannerImgs[i].setOnClickListener(new OnNotFastCommonClickListener() {
                        @Override
                        public void onClickNotFast(View v) {
                            if (!InterceptUtils.interceptVistor()) {
                                // Ad id and openType are logged as strings before dispatch, so the
                                // event is recorded even when the openType matches no branch
                                // below.
                                Map<String, Object> params = new ArrayMap<String, Object>();
                                params.put("bannerId", String.valueOf(adBean.id));
                                params.put("openType", String.valueOf(adBean.openType));
                                StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics
                                        (34003002, params));
                                // openType 1 opens redirectUrl in the in-app web view titled with
                                // content, 2 runs redirectUrl as a command through
                                // YourPetCommandHandlers, and 3 opens it as an external link. Any
                                // other value only logs.
                                if (adBean.openType == 1) {
                                    //h5;
                                    PublicWebViewActivity.launch(getCurrentActivity(), adBean.redirectUrl, adBean.content);
                                } else if (adBean.openType == 2) {
                                    //cmd
                                    if (getCurrentActivity() != null) {
                                        YourPetCommandHandlers handlers = new YourPetCommandHandlers(getCurrentActivity());
                                        handlers.executeCommand(adBean.redirectUrl);
                                    }

                                } else if (adBean.openType == 3) {
                                    //外链;
                                    if (getCurrentActivity() != null) {
                                        Intent intent = IntentUtils.openLink(adBean.redirectUrl);
                                        // The external link is started only when something can
                                        // handle the intent; otherwise a toast is shown instead of
                                        // launching.
                                        if (IntentUtils.isIntentAvailable(getCurrentActivity(), intent)) {
                                            getCurrentActivity().startActivity(intent);
                                        } else {
                                            ToastUtils.show(getCurrentActivity(), PetStringUtil.getString(R.string.pet_text_714));
                                        }
                                    }
                                }
                            }
                        }
                    });
                } else {
                    mBannerImgs[i].setVisibility(View.INVISIBLE);
                }

            }
        } else {
            for (int i = 0; i < 4; i++) {
                mBannerImgs[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the events entry only when at least one ad exists, so with no banners the whole party
     * row is hidden.
     */
    private void setAllPartyEnterVisible() {
        List<AdBean> adBeanList = getAdsData();
        if (adBeanList != null && !adBeanList.isEmpty()) {
            mPartysLy.setVisibility(View.VISIBLE);
        } else {
            mPartysLy.setVisibility(View.GONE);
        }
    }

    /**
     * Requires a non-null list. More than three circles: the expand row appears and
     * isShowAllCircles() picks either the full list or its first three. With five circles
     * collapsed the adapter gets items 0 to 2, and expanded it gets all five. Three or fewer: the
     * expand row is hidden and the list is set as is.
     */
    public void bindMineCircleData(List<MomentsMineBean> petList) {
        mMineCirclesLayout.setVisibility(View.VISIBLE);
        if (petList.size() > 3) {
            mExpandView.setVisibility(View.VISIBLE);
            List<MomentsMineBean> list = new ArrayList<>();
            list.add(petList.get(0));
            list.add(petList.get(1));
            list.add(petList.get(2));
            if (isShowAllCircles()) {
                // Skips setData when the full list's content hash matches what the adapter already
                // holds.
                if (petList.hashCode() != mMineCirclesAdapter.getData().hashCode()) {
                    mMineCirclesAdapter.setData(petList);
                }
                Drawable drawable = SkinManager.getInstance().getDrawableByName("skin_more_up_blue");
                if (drawable != null) {
                    mExpandMoreIcon.setBackgroundDrawable(drawable);
                }
            } else {
                // The three-item copy is rebuilt on every call, so this hash check is what
                // prevents a refresh when the first three are unchanged.
                if (list.hashCode() != mMineCirclesAdapter.getData().hashCode()) {
                    mMineCirclesAdapter.setData(list);
                }
                Drawable drawable = SkinManager.getInstance().getDrawableByName("skin_more_down_blue");
                if (drawable != null) {
                    mExpandMoreIcon.setBackgroundDrawable(drawable);
                }
            }

            // The click only logs and delegates to onClickArrow(). The shown rows change only when
            // this method runs again with the new isShowAllCircles() value. "type" is "1" when the
            // list is currently expanded and "2" when collapsed.
            mExpandView.setOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View v) {
                    if (isShowAllCircles()) {
                        Map<String, Object> params = new ArrayMap<String, Object>();
                        params.put("type", "1");
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.MY_MOMENTS_EXPAND, params));
                    } else {
                        Map<String, Object> params = new ArrayMap<String, Object>();
                        params.put("type", "2");
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.MY_MOMENTS_EXPAND, params));
                    }
                    onClickArrow();
                }
            });
        } else {
            mExpandView.setVisibility(View.GONE);
            // No hash check on this path, so three or fewer circles always reset the adapter data.
            mMineCirclesAdapter.setData(petList);
        }
    }

    /**
     * Returns a fresh empty list before the adapter exists; otherwise the adapter's own list.
     */
    public List<MomentsRecommendBean> getRecommondCirclesData() {
        return mRecommondCirclesAdapter == null ? new ArrayList<MomentsRecommendBean>() : mRecommondCirclesAdapter.getData();
    }

    public List<MomentsMineBean> getMineCirclesData() {
        return mMineCirclesAdapter == null ? new ArrayList<MomentsMineBean>() : mMineCirclesAdapter.getData();
    }

    /**
     * Position is an index into the adapter's current data, which for mine circles may be the
     * three-item collapsed list.
     */
    public void updateRecommondCirclesAdapterItem(int position) {
        if (mRecommondCirclesAdapter != null) {
            mRecommondCirclesAdapter.updateItem(position);
        }
    }

    public void updateMineCirclesAdapterItem(int position) {
        if (mMineCirclesAdapter != null) {
            mMineCirclesAdapter.updateItem(position);
        }
    }

    /**
     * Rows are MomentsItem instances whose join button is routed back to onJoinMoment.
     */
    private class RecommondCirclesAdapter extends CommonAdapter<MomentsRecommendBean> {
        protected RecommondCirclesAdapter(List<MomentsRecommendBean> data) {
            super(data);
        }

        @Override
        public AdapterItem<MomentsRecommendBean> onCreateItem(int itemViewType) {
            return new MomentsItem() {
                @Override
                public void onClickJoin(MomentsRecommendBean model) {
                    // Join is forwarded only when InterceptUtils.interceptVistor() returns false,
                    // the model is non-null and it is not already joined, so repeated taps on a
                    // joined circle do nothing.
                    if (!InterceptUtils.interceptVistor() && model != null && !model.isJoin()) {
                        MomentsMainHeadItem.this.onJoinMoment(model);
                    }
                }
            };
        }
    }

    /**
     * Source of both circle lists; null means no update for either section.
     */
    abstract public MomentsMainCirclesBean getMomentsMainHeadBean();

    /**
     * Called when the user joins a recommended circle that is not yet joined.
     */
    abstract public void onJoinMoment(MomentsRecommendBean model);

    /**
     * Banner ads; also decides whether the events entry is visible.
     */
    abstract public List<AdBean> getAdsData();

    /**
     * Activity used for every launch, toast and command handler in this header.
     */
    abstract public Activity getCurrentActivity();

    /**
     * Called after the expand row click is logged; the list changes only on a later
     * bindMineCircleData call.
     */
    abstract public void onClickArrow();

    /**
     * Expanded state read by bindMineCircleData, the expand click logging and onSkinChange.
     */
    abstract public boolean isShowAllCircles();

    /**
     * Rows for the user's own circles, each showing icon, name, content, post count and a divider.
     */
    private class MineCirclesAdapter extends CommonAdapter<MomentsMineBean> {
        protected MineCirclesAdapter(List<MomentsMineBean> data) {
            super(data);
        }

        @Override
        public AdapterItem<MomentsMineBean> onCreateItem(int itemViewType) {
            return new AdapterItem<MomentsMineBean>() {
                private View divider;
                private FrescoImageView icon;
                private TextView title;
                private TextView content;
                private TextView postCount;

                @Override
                public int getLayoutResId() {
                    return R.layout.moment_mine_item_view;
                }

                @Override
                public void onBindViews(View root) {
                    super.onBindViews(root);
                    divider = root.findViewById(R.id.divider);
                    icon = (FrescoImageView) root.findViewById(R.id.icon);
                    title = (TextView) root.findViewById(R.id.title);
                    content = (TextView) root.findViewById(R.id.content);
                    postCount = (TextView) root.findViewById(R.id.post_count);
                    // Title and content colors come from the skin, with color resources as
                    // fallback.
                    title.setTextColor(SkinManager.getInstance().getColor("skin_moments_main_txt", R.color.skin_moments_main_txt));
                    content.setTextColor(SkinManager.getInstance().getColor("skin_moments_content", R.color.skin_moments_content));
                }

                @Override
                public void onUpdateViews(MomentsMineBean model, int position) {
                    super.onUpdateViews(model, position);

                    // Assumes circle is non-null for every bound row; the click listener checks
                    // it, but binding does not.
                    String avatar = model.circle.icon;
                    // Only http(s) icon URLs are rewritten to the 160-size WebP variant; other
                    // schemes are passed through unchanged.
                    if (ResourceUtils.isHttpScheme(avatar)) {
                        avatar = ImageDisplayer.getWebP160PicUrl(avatar);
                    }
                    icon.setImageURI(UriUtils.parseUri(avatar));

                    title.setText(model.circle.circleName);
                    content.setText(model.circle.content);
                    // Post count is inserted into the localized format string moment_post_count.
                    postCount.setText(String.format(PetStringUtil.getString(R.string.moment_post_count), model.postCount));

                    // Hides the divider on the last row only: with three rows, position 2 hides it
                    // and positions 0 and 1 show it. The count comes from the outer adapter field,
                    // so it follows whichever list (collapsed or full) is set.
                    if (mMineCirclesAdapter.getCount() - 1 == position) {
                        divider.setVisibility(View.GONE);
                    } else {
                        divider.setVisibility(View.VISIBLE);
                    }
                }

                // Left empty; opening a circle is handled by the item click listener set on
                // mMineCirclesListView in onSetViews.
                @Override
                public void onClickItem(MomentsMineBean model, int position) {

                }

                @Override
                public void onLongClickItem(MomentsMineBean model, int position) {

                }
            };
        }
    }

    /**
     * Reapplies skin-dependent pieces: the expand arrow matching isShowAllCircles() and the events
     * flag icon, then refreshes both lists. The adapters are used without null checks, so this
     * must run after onBindViews.
     */
    public void onSkinChange() {
        Drawable drawable;
        if (!isShowAllCircles()) {
            drawable = SkinManager.getInstance().getDrawableByName("skin_more_down_blue");
        } else {
            drawable = SkinManager.getInstance().getDrawableByName("skin_more_up_blue");
        }

        // mExpandMoreIcon and mAllPartys are null-checked here, so the drawables can be skipped
        // when views are not bound, though the adapter calls below are not guarded.
        if (drawable != null && mExpandMoreIcon != null) {
            mExpandMoreIcon.setBackgroundDrawable(drawable);
        }

        Drawable drawableLeft = SkinManager.getInstance().getDrawableByName("skin_moment_banner_flag_icon");
        if (drawableLeft != null && mAllPartys != null) {
            mAllPartys.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
        }

        mMineCirclesAdapter.notifyDataSetChanged();
        mRecommondCirclesAdapter.notifyDataSetChanged();
    }

}
