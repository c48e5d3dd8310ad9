/*
 * Drives the user's personal-center screen: a header showing account, asset and mall counts, plus
 * a customizable grid of tool shortcuts. The local account fills the header first; then a
 * user-center request fills it from a cached result and again from the server reply, and each pass
 * also refreshes the tool list. Task counts come from preferences whenever one of two task events
 * arrives, and the unread total in MainActivity is refreshed afterwards. Selecting tools in
 * another screen returns a list that replaces mKnowledgeBean and is saved back to the server. Skin
 * colors are re-read through SkinManager whenever the skin changes.
 */
package callara.client.android.petstar.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.WebUrlConfig;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.KnowledgeBean;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.controller.UserController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.ProfessionalTaskNumReadedEvent;
import callara.client.android.library.events.push.ReceivePushProfessionalTaskNumEvent;
import callara.client.android.library.http.bean.UserCenterBean;
import callara.client.android.library.socket.bean.ReceiveProfessionalTaskNumBody;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.statistics.ServicesStatistics;
import callara.client.android.library.store.local.sharepre.GuideTipPreferencesStore;
import callara.client.android.library.store.local.sharepre.SystemPreferencesStore;
import callara.client.android.library.utils.LanguageUtil;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.commandhandler.YourPetCommandHandlers;
import callara.client.android.petstar.ui.anim.CircleShadowView;
import callara.client.android.petstar.ui.anim.MeGuideAnimationUtils;
import callara.client.android.petstar.ui.coin.CoinRecordsActivity;
import callara.client.android.petstar.ui.coin.CoinTasksActivity;
import callara.client.android.petstar.ui.coin.DiamondChargeActivity;
import callara.client.android.petstar.ui.gift.MyGiftActivity;
import callara.client.android.petstar.ui.main.me.adapteritem.MeToolsFooterItem;
import callara.client.android.petstar.ui.main.me.adapteritem.MeToolsHeaderItem;
import callara.client.android.petstar.ui.message.chat.MessageChatsActivity;
import callara.client.android.petstar.ui.person.UserSpaceActivity;
import callara.client.android.petstar.ui.person.me.MyAddressListActivity;
import callara.client.android.petstar.ui.person.me.MyFavoritesActivity;
import callara.client.android.petstar.ui.person.me.MyPetListActivity;
import callara.client.android.petstar.ui.person.me.MyPosterListActivity;
import callara.client.android.petstar.ui.pet.me.AddPetActivity;
import callara.client.android.petstar.ui.qrcode.QRcodeActivity;
import callara.client.android.petstar.ui.services.tools.ToolsTypeActivity;
import callara.client.android.petstar.ui.services.tools.tally.TallyMainActivity;
import callara.client.android.petstar.ui.setting.theme.ThemeListActivity;
import callara.client.android.petstar.ui.sign.SignActivity;
import callara.client.android.petstar.ui.skin.SkinManager;
import callara.client.android.petstar.ui.taskmanager.TaskManagerActivity;
import callara.client.android.petstar.ui.users.AddFriendActivity;
import callara.client.android.petstar.ui.users.UsersListActivity;
import callara.client.android.petstar.ui.walk.WalkNearListActivity;
import callara.client.android.petstar.ui.walk.WalkPetManager;
import callara.client.android.petstar.ui.webview.PublicWebViewActivity;
import callara.client.android.support.EventBusUtil;
import callara.client.android.support.ImageDisplayer;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.adapter.item.AdapterHeadItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.publicview.LevelView;
import callara.client.android.uilibrary.publicview.UserAvatarView;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.BadgeUtils;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.uilibrary.utils.ViewUtils;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.ScreenUtils;
import callara.client.android.utils.java.UriUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The host activity must be a MainActivity, because several methods cast getActivity() to it
 * without a check. The whole page is a single head row of a RecyclerView, and a second, nested
 * grid RecyclerView holds the tools.
 */
public class MeFragment extends PetstarFragment {

    /**
     * Request code used when the tool-picker screen is opened; onSafeActivityResult only handles
     * results that carry this code.
     */
    private static final int REQUEST_CATE = 0x01;

    /**
     * Outer list whose only row is mRootItem; setScrollViewTop casts its layout manager to
     * LinearLayoutManager, which initView installs.
     */
    private RecyclerView mBaseRecyclerView;
    private UserAvatarView mIconImageView;
    private TextView mNicknameSexTextView;
    private TextView mUidTextView;
    private TextView mDiamondTextView;
    private TextView mGoldTextView;
    private TextView mCouponTextView;
    private TextView mGiftTextView;
    private LevelView mLevelTextView;
    /**
     * Badge for unread messages; it may be null before initView runs, which
     * refreshUnReadMessageCount checks for.
     */
    private TextView mUnReadMessageCountView;
    private TextView mShopCartCountView;
    private TextView mShopOrderCountView;
    private ImageView mSignButton;
    private ImageView mSignButtonShadow;
    /**
     * The sign, walk and dynamic groups each have a button, a shadow and a circle, and
     * playAnimation animates the three groups one after another.
     */
    private CircleShadowView mSignCircle;

    private ImageView mWalkButton;
    private ImageView mWalkButtonShadow;
    private CircleShadowView mWalkCircle;

    private ImageView mDynamicButton;
    private ImageView mDynamicButtonShadow;
    private CircleShadowView mDynamicCircle;
    private View mWalkingPetLayout;
    private ImageView mWalkingPetIcon;

    private RecyclerView mToolsRecyclerView;

    /**
     * Adapter for the tool grid; its head is mToolsHeaderView, its foot is mToolsFooterView and
     * its rows are tool entries.
     */
    private ToolAdapter mToolsAdapter;
    /**
     * Holds the guide animation that is currently playing; play replaces it for each step, and the
     * last step sets it back to null.
     */
    private MeGuideAnimationUtils mAnimationUtils;

    /**
     * Latest user-center data from cache or server; it stays null until the first callback, so
     * every refresh method checks it first.
     */
    private UserCenterBean mUserCenterBean;
    /**
     * Only one request is tracked at a time: both syncUserCenterInfo and syncUserMakeTools cancel
     * whatever is stored here before they register a new one.
     */
    private Controller mLastController;

    private SimpleHeadItem mRootItem;

    /**
     * Current tool list shared by the adapter, the picker launch and the save path; it is changed
     * in place with clear and addAll, never reassigned.
     */
    private ArrayList<KnowledgeBean> mKnowledgeBean = new ArrayList<>();

    /**
     * Sum of invited and review tasks taken from preferences; it is 0 when nothing is stored.
     */
    private int mTaskMangerCount;
    private MeToolsFooterItem mToolsFooterView;
    private MeToolsHeaderItem mToolsHeaderView;
    /**
     * Span width of the tool header: 4 for professional users and 3 for others. It stays 0 until
     * the first user-center result, and the span lookup then falls back to the full span count.
     */
    public int mToolsGridSpanSize;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    /**
     * Sets the skin module's recording flag before inflation so the views of this layout are
     * recorded, and onSafeViewCreated clears it again.
     */
    @Override
    public View onSafeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (((MainActivity)getActivity()).getSkinModule() != null) {
            ((MainActivity)getActivity()).getSkinModule().isNeedRecordChangeView = true;
        }
        return inflater.inflate(R.layout.fragment_me, null);
    }

    @Override
    public void onSafeViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        // The skin module is given the inflated tree, and the flag is reset so that views inflated
        // later are not recorded as this fragment's.
        if (((MainActivity)getActivity()).getSkinModule() != null) {
            ((MainActivity)getActivity()).getSkinModule().createSkinView(view);
            ((MainActivity)getActivity()).getSkinModule().isNeedRecordChangeView = false;
        }
        // Runs after the skin setup so that the view lookups in initView see the inflated layout.
        initView(view);
    }

    /**
     * Shows the locally stored account at once, before any server data, then subscribes to both
     * buses so the two task-count events can update the header.
     */
    @Override
    protected void onSafePostResume() {
        super.onSafePostResume();
        initAccountInfo();
        EventBusUtil.getInstance().getMessageEventBus().register(this);
        EventBusUtil.getInstance().getCommonEventBus().register(this);
    }

    /**
     * Push of new professional task counts; the count itself is read back from preferences, not
     * from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceivePushProfessionalTaskNumEvent event) {
        refreshTaskManagerInfo();
    }

    /**
     * Fired when task counts have been read; re-reading preferences updates the header badge and
     * MainActivity's total.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProfessionalTaskNumReadedEvent event) {
        refreshTaskManagerInfo();
    }

    /**
     * Each time the page becomes visible, data is checked again and the message badge is refreshed
     * from MainActivity's current count.
     */
    @Override
    protected void onSafeVisibilityChanged(boolean isVisibleToUser, boolean isHappenedInSetUserVisibleHintMethod) {
        super.onSafeVisibilityChanged(isVisibleToUser, isHappenedInSetUserVisibleHintMethod);
        if (isVisibleToUser) {
            checkData();
            refreshUnReadMessageCount();
        }
    }

    /**
     * Tools are rebuilt from the response only when the grid has no data yet, or when
     * refreshToolsInfo finds that the span size changed. The walking-pet indicator follows
     * WalkPetManager's state on every check.
     */
    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
        syncUserCenterInfo(mToolsAdapter.getData().isEmpty());
        if (WalkPetManager.getInstance().isWalkingPet()) {
            startWalkingPetRunning();
        } else {
            stopWalkingPetRunning();
        }
    }

    /**
     * Fills the header from the logged-in Account alone, so the name, avatar, level and uid appear
     * before the user-center request returns.
     */
    private void initAccountInfo(){
        Account account = getLoginAccount();
        mIconImageView.setImageURI(account.getBigIconUri(), getLoginAccount().isAuthFlag(),getLoginAccount().isAuthFlagSpecial());
        mNicknameSexTextView.setText(account.getNickName());
        ViewUtils.setRightDrawable(mNicknameSexTextView , account.isBoy() ? R.drawable.icon_space_boy : R.drawable.icon_space_girl);
        mLevelTextView.setLevel(account.getLevel());
        mUidTextView.setText(String.valueOf(account.getUid()));
    }

    /**
     * Visitors send no request, so for them the header keeps the local account data and the tool
     * grid is never filled. isRefreshTools is captured by both callbacks and passed on to
     * refreshToolsInfo.
     */
    private void syncUserCenterInfo(final boolean isRefreshTools) {
        if (!getLoginAccount().isVistor()) {

            // Cancelling first keeps a late reply from an older request from overwriting newer
            // data.
            cancelController(mLastController);
            mLastController = registController(UserController.getInstance().userCenter(getLoginAccount(), new Listener<UserCenterBean>() {

                // The cached result is applied in the same way as the server reply in onNext, so
                // the screen fills in right away and is then overwritten when fresh data arrives.
                @Override
                public void onCacheComplete(Controller controller, UserCenterBean result) {
                     mUserCenterBean = result;
                     // A null tool list leaves the previous mKnowledgeBean in place instead of
                     // clearing the grid.
                     if(result.tools != null) {
                         mKnowledgeBean.clear();
                         mKnowledgeBean.addAll(result.tools);
                     }
                    refreshAccountInfo();
                    refreshAssetsInfo();
                    refreshMallInfo();
                    refreshToolsInfo(isRefreshTools);
                }

                @Override
                public void onNext(Controller controller, UserCenterBean result) {
                    mUserCenterBean = result;
                    if (result.tools != null) {
                        mKnowledgeBean.clear();
                        mKnowledgeBean.addAll(result.tools);
                    }
                    refreshAccountInfo();
                    refreshAssetsInfo();
                    refreshMallInfo();
                    refreshToolsInfo(isRefreshTools);
                }

                // Failures only show the error detail as a toast, and the views keep whatever data
                // they already had.
                @Override
                public void onError(Controller controller, ClientException error) {
                    ToastUtils.show(getContext() , error.getDetail());
                }
            }));
        }
    }

    /**
     * Saves the chosen tools as a comma-joined id string built by putMakeToolsData; visitors are
     * skipped in the same way as in syncUserCenterInfo.
     */
    private void syncUserMakeTools(String ids) {
        if (!getLoginAccount().isVistor()) {

            // This also cancels a pending user-center request, because both methods share
            // mLastController.
            cancelController(mLastController);
            mLastController = registController(UserController.getInstance().makeTools(getLoginAccount(), ids, new Listener<Boolean>() {

                @Override
                public void onNext(Controller controller, Boolean result) {
                    // A success toast is shown only when the server reports true; a false result
                    // shows nothing.
                    if (result)
                        ToastUtils.show(getContext(), "保存成功");
                }

                @Override
                public void onError(Controller controller, ClientException error) {
                    ToastUtils.show(getContext() , error.getDetail());
                }
            }));
        }
    }

    /**
     * Same fields as initAccountInfo, but taken from the server's user object, which replaces the
     * local values.
     */
    private void refreshAccountInfo(){
        if (mUserCenterBean != null) {
            mIconImageView.setImageURI(mUserCenterBean.user.getBigIconUri(), mUserCenterBean.user.isAuthFlag(),mUserCenterBean.user.isAuthFlagSpecial());
            mNicknameSexTextView.setText(mUserCenterBean.user.nickName);
            ViewUtils.setRightDrawable(mNicknameSexTextView , mUserCenterBean.user.isBoy() ? R.drawable.icon_space_boy : R.drawable.icon_space_girl);
            mLevelTextView.setLevel(mUserCenterBean.user.level);
            mUidTextView.setText(String.valueOf(mUserCenterBean.user.uid));
        }
    }

    /**
     * Each count is formatted with LanguageUtil.getUnitString2 before display rather than shown as
     * a raw number.
     */
    private void refreshAssetsInfo(){
        if (mUserCenterBean != null) {
            mDiamondTextView.setText(LanguageUtil.getUnitString2(mUserCenterBean.diamond));
            mGoldTextView.setText(LanguageUtil.getUnitString2(mUserCenterBean.coin));
            mCouponTextView.setText(LanguageUtil.getUnitString2(mUserCenterBean.couponCount));
            mGiftTextView.setText(LanguageUtil.getUnitString2(mUserCenterBean.giftCount));
        }
    }

    /**
     * Reads the stored task counts for the current account and adds them; for example, 2 invited
     * and 3 review tasks give 5. With nothing stored, the count becomes 0 but the header badge is
     * left unchanged.
     */
    private void refreshTaskManagerInfo() {
        ReceiveProfessionalTaskNumBody receiveProfessionalTaskNumBody = SystemPreferencesStore.getInstance().getReceiveProfessionalTaskNumBody(getContext(), getLoginAccount());
        if (receiveProfessionalTaskNumBody != null) {
            mToolsHeaderView.refreshTaskManagerInfo(receiveProfessionalTaskNumBody.invitedNum + receiveProfessionalTaskNumBody.reviewNum);
            mTaskMangerCount = receiveProfessionalTaskNumBody.invitedNum + receiveProfessionalTaskNumBody.reviewNum;
        } else {
            mTaskMangerCount = 0;
        }
        ((MainActivity) getActivity()).refreshUnReadMessageCount();
    }

    /**
     * Shows the cart and order counts as badges, then asks MainActivity to refresh its unread
     * total, which getShopMsgCount can contribute to.
     */
    private void refreshMallInfo(){
        if (mUserCenterBean != null) {
            BadgeUtils.setCount(mShopCartCountView, mUserCenterBean.shoppingCartCount, 0, 0);
            BadgeUtils.setCount(mShopOrderCountView, mUserCenterBean.orderCount, 0, 0);
            ((MainActivity)getActivity()).refreshUnReadMessageCount();
        }
    }

    /**
     * Picks the header span from the professional flag and forces a rebuild whenever it changes.
     * For example, the first result for a professional user moves the span from 0 to 4 and sets
     * isRefreshTools, even when the caller passed false.
     */
    private void refreshToolsInfo(boolean isRefreshTools) {
        if (mUserCenterBean != null && mUserCenterBean.user != null) {
            if (mUserCenterBean.user.isProfessional() && mToolsGridSpanSize != 4) {
                mToolsGridSpanSize = 4;
                isRefreshTools = true;
            } else if (!mUserCenterBean.user.isProfessional() && mToolsGridSpanSize != 3){
                mToolsGridSpanSize = 3;
                isRefreshTools = true;
            }
            // A rebuild updates the header, hands the shared list to the adapter, and then
            // re-applies the task count, because the header has just been updated.
            if (isRefreshTools) {
                mToolsHeaderView.onUpdateViews();
                mToolsAdapter.setData(mKnowledgeBean);
                refreshTaskManagerInfo();
            }
        }
    }

    /**
     * Public so MainActivity can push its unread count here; it does nothing before the view
     * exists or after the fragment is detached.
     */
    public void refreshUnReadMessageCount() {
        if (mUnReadMessageCountView != null && getActivity() != null) {
            BadgeUtils.setCount(mUnReadMessageCountView, ((MainActivity) getActivity()).getUnReadMessageCount(), 0, 0);
        }
    }

    /**
     * Cart plus order count, for example 2 + 1 = 3; it returns 0 until user-center data has
     * arrived.
     */
    public int getShopMsgCount() {
        int count = 0;
        if (mUserCenterBean != null) {
            count += mUserCenterBean.shoppingCartCount;
            count += mUserCenterBean.orderCount;
        }
        return count;
    }

    public int getTaskManagerCount() {
        return mTaskMangerCount;
    }

    /**
     * Builds both lists, finds every header view in the single head row, wires the click handlers
     * and sets up the tool grid, then applies the tool tip and schedules the guide animation.
     */
    private void initView(View view){
        initTitleBar(view);
        mWalkingPetLayout = view.findViewById(R.id.walking_pet_layout);
        mWalkingPetIcon = (ImageView) view.findViewById(R.id.walking_pet_icon);
        mBaseRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        mBaseRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The head item is created before the adapter that returns it, and its root is used right
        // away for every findViewById below.
        mRootItem = new SimpleHeadItem(getActivity(), mBaseRecyclerView);
        // The outer adapter is given no data rows; its head row is the whole scrollable page.
        mBaseRecyclerView.setAdapter(new SimpleAdapter(null));

        View headRoot = mRootItem.root;
        RelativeLayout mAccountInfoLayout = (RelativeLayout) headRoot.findViewById(R.id.account_info_layout);
        mIconImageView = (UserAvatarView) headRoot.findViewById(R.id.icon);
        mNicknameSexTextView = (TextView) headRoot.findViewById(R.id.nickname);
        // The nickname's width is capped at the screen width minus 175dp, converted to pixels,
        // leaving that space for the icons beside it.
        mNicknameSexTextView.setMaxWidth(ScreenUtils.getScreenWidth(getActivity()) - ScreenUtils.dp2px(getContext(), 175.0f));
        mLevelTextView = (LevelView) headRoot.findViewById(R.id.level);
        mUidTextView = (TextView) headRoot.findViewById(R.id.uid);
        mDiamondTextView = (TextView) headRoot.findViewById(R.id.diamond);
        mGoldTextView = (TextView) headRoot.findViewById(R.id.gold);
        mCouponTextView = (TextView) headRoot.findViewById(R.id.coupon);
        mGiftTextView = (TextView) headRoot.findViewById(R.id.gift);
        mSignButton = (ImageView) headRoot.findViewById(R.id.sign_button);
        mSignButtonShadow = (ImageView) headRoot.findViewById(R.id.sign_button_shadow);
        mSignCircle = (CircleShadowView) headRoot.findViewById(R.id.sign_circle);
        // Each circle receives its own fixed array of five int values.
        mSignCircle.setColor(new int[] {-11040513, -9659649, -8739073, -7423745, -6503169});
        mWalkButton = (ImageView) headRoot.findViewById(R.id.walk_button);
        mWalkButtonShadow = (ImageView) headRoot.findViewById(R.id.walk_button_shadow);
        mWalkCircle = (CircleShadowView) headRoot.findViewById(R.id.walk_circle);
        mWalkCircle.setColor(new int[] {-102576, -97431, -93059, -88943, -15472});
        mDynamicButton = (ImageView) headRoot.findViewById(R.id.dynamic_button);
        mDynamicButtonShadow = (ImageView) headRoot.findViewById(R.id.dynamic_button_shadow);
        mDynamicCircle = (CircleShadowView)headRoot.findViewById(R.id.dynamics_circle);
        mDynamicCircle.setColor(new int[] {-43152, -36988, -32107, -26714, -24659});

        View coinLayout = headRoot.findViewById(R.id.diamond_layout);
        View goldLayout = headRoot.findViewById(R.id.gold_layout);
        View couponLayout = headRoot.findViewById(R.id.coupon_layout);
        View giftLayout = headRoot.findViewById(R.id.gift_layout);
        View pastLayout = headRoot.findViewById(R.id.sign_layout);
        View walkLayout = headRoot.findViewById(R.id.walk_layout);
        View dynamicsLayout = headRoot.findViewById(R.id.dynamic_layout);
        View petsLayout = headRoot.findViewById(R.id.pets_layout);
        View messagesLayout = headRoot.findViewById(R.id.messages_layout);
        View friendLayout = headRoot.findViewById(R.id.friend_layout);
        View favoritesLayout = headRoot.findViewById(R.id.favorites_layout);
        View mallLayout = headRoot.findViewById(R.id.mall_title_layout);
        View tollsLayout = headRoot.findViewById(R.id.tools_layout);
        View shoppingCartLayout = headRoot.findViewById(R.id.shopping_cart_layout);
        View orderLayout = headRoot.findViewById(R.id.shop_order_layout);
        View afterSalesLayout = headRoot.findViewById(R.id.after_sales_layout);
        View deliveryAddressLayout = headRoot.findViewById(R.id.delivery_address_layout);
        mUnReadMessageCountView = (TextView) headRoot.findViewById(R.id.message_count);
        mShopCartCountView = (TextView) headRoot.findViewById(R.id.shop_cart_count);
        mShopOrderCountView = (TextView) headRoot.findViewById(R.id.shop_order_count);

        // All of these share one OnNotFastClickListener, which chooses what to do by the clicked
        // view's id.
        mAccountInfoLayout.setOnClickListener(mOnClickListener);
        petsLayout.setOnClickListener(mOnClickListener);
        coinLayout.setOnClickListener(mOnClickListener);
        goldLayout.setOnClickListener(mOnClickListener);
        couponLayout.setOnClickListener(mOnClickListener);
        giftLayout.setOnClickListener(mOnClickListener);
        pastLayout.setOnClickListener(mOnClickListener);
        walkLayout.setOnClickListener(mOnClickListener);
        dynamicsLayout.setOnClickListener(mOnClickListener);
        petsLayout.setOnClickListener(mOnClickListener);
        messagesLayout.setOnClickListener(mOnClickListener);
        friendLayout.setOnClickListener(mOnClickListener);
        favoritesLayout.setOnClickListener(mOnClickListener);
        mallLayout.setOnClickListener(mOnClickListener);
        tollsLayout.setOnClickListener(mOnClickListener);
        shoppingCartLayout.setOnClickListener(mOnClickListener);
        orderLayout.setOnClickListener(mOnClickListener);
        afterSalesLayout.setOnClickListener(mOnClickListener);
        deliveryAddressLayout.setOnClickListener(mOnClickListener);
        mToolsRecyclerView = (RecyclerView) headRoot.findViewById(R.id.tools_girdview);
        // The grid always has 4 columns; only the header's span changes with mToolsGridSpanSize.
        final GridLayoutManager toolsLayoutManager = new GridLayoutManager(getContext(), 4);
        mToolsRecyclerView.setLayoutManager(toolsLayoutManager);
        // With no item animator, setData in refreshToolsInfo and putMakeToolsData redraws cells
        // without animation.
        mToolsRecyclerView.setItemAnimator(null);
        // The footer is created here, before the adapter, because the adapter's onCreateFootItem
        // returns this field.
        mToolsFooterView = new MeToolsFooterItem(getActivity(), mToolsRecyclerView);
        mToolsAdapter = new ToolAdapter(null);
        mToolsRecyclerView.setAdapter(mToolsAdapter);
        // the header spans the whole row, tools take one cell each
        toolsLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Position 0 is the header; before the first user-center result mToolsGridSpanSize
                // is 0, so the header falls back to the grid's span count of 4.
                if (position == 0) {
                    return mToolsGridSpanSize > 0 ? mToolsGridSpanSize : toolsLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        // An anonymous subclass supplies the header's click actions and its professional check,
        // all of which read this fragment's state.
        mToolsHeaderView = new MeToolsHeaderItem(getActivity(), mToolsRecyclerView) {

            @Override
            public void onClickAccountDetail() {
                CoinRecordsActivity.launch(getActivity());
                StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ME_CLICK_ACCOUNT_DETAILED));
            }

            @Override
            public void onClickTallyLayout() {
                TallyMainActivity.launch(getActivity());
                StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ME_CLICK_TALLY));
            }

            @Override
            public void onClickThemeSkin() {
                ThemeListActivity.launch(getActivity());
                StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ME_CLICK_SKIN));
            }

            // The task screen always opens, but a statistics event is recorded only for
            // professionalType 1 or 2 and carries that type.
            @Override
            public void onClickTaskManager() {
                TaskManagerActivity.launch(getActivity());

                if (mUserCenterBean != null && mUserCenterBean.user != null) {
                    if (mUserCenterBean.user.professionalType == 1 || mUserCenterBean.user.professionalType == 2) {
                        CommonStatistics.addStatisticEvent(CommonStatistics.ME_CLICK_TOOL_TASK, "type", mUserCenterBean.user.professionalType);
                    }
                }
            }

            // True only once user-center data with a professional user has been loaded; before
            // that, and for other users, it is false.
            @Override
            public boolean refreshLayout() {
                return mUserCenterBean != null && mUserCenterBean.user != null &&  mUserCenterBean.user.isProfessional();
            }
        };
        // The tool tip must run after mRootItem exists, since it reads more_tools_tv from the head
        // row.
        initToolsTip();
        initTip();
    }

    /**
     * The left button opens the QR-code screen and the right one opens add-friend; both use
     * OnNotFastClickListener and each records its own statistics event.
     */
    private void initTitleBar(View view) {
        TitleBar titleBar = (TitleBar) view.findViewById(R.id.titleBar);
        titleBar.setLeftView(R.drawable.selector_ic_qrcode);
        titleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {

            @Override
            public void onSafeClickNotFast(View v) {
                QRcodeActivity.launch(getActivity());
                StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ME_QRCODE));
            }
        });
        titleBar.setRightView(R.drawable.selector_ic_add_friend);
        titleBar.setRightViewOnClickListener(new OnNotFastClickListener() {

            @Override
            public void onSafeClickNotFast(View v) {
                AddFriendActivity.launch(getActivity());
                StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ME_ADD_FRINED));
            }
        });
        titleBar.setTitleView(PetStringUtil.getString(R.string.person_center));
    }


    /**
     * Results with no Intent are ignored, so a picker that is closed without returning data
     * changes nothing.
     */
    @Override
    protected void onSafeActivityResult(int requestCode, int resultCode, Intent data) {
        super.onSafeActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CATE:
                    // Only result code 16 carries the picked tools, under the extra key
                    // "userCenterTool".
                    if (resultCode == 16) {
                        final ArrayList<KnowledgeBean> mKnowledgeBeanSelectedList = data.getParcelableArrayListExtra("userCenterTool");
                        putMakeToolsData(mKnowledgeBeanSelectedList);

                    }
                    break;
            }
        }
    }

    /**
     * An unchanged or null selection is ignored. The comparison uses List.equals, which checks
     * element by element with KnowledgeBean's equals. A changed list replaces the grid at once and
     * is then saved to the server.
     */
    private void putMakeToolsData(ArrayList<KnowledgeBean> mKnowledgeBeanSelectedList) {
        if (mKnowledgeBeanSelectedList != null&&!mKnowledgeBeanSelectedList.equals(mKnowledgeBean)) {
            mKnowledgeBean.clear();
            mKnowledgeBean.addAll(mKnowledgeBeanSelectedList);
            mToolsAdapter.setData(mKnowledgeBean);

            // Every id is followed by a comma, so ids 3 and 7 give "3,7," and an empty selection
            // sends an empty string.
            StringBuilder sb = new StringBuilder();
            if (mKnowledgeBeanSelectedList.size() != 0) {
                for (KnowledgeBean knowledgeBean : mKnowledgeBeanSelectedList) {
                    sb.append(knowledgeBean.id + ",");
                }
            }
            syncUserMakeTools(sb.toString());
        }
    }

    /**
     * Puts the single head row flush with the top; before initView has run there is no list, and
     * nothing happens.
     */
    public void setScrollViewTop() {
        if (mBaseRecyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager)mBaseRecyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * Waits 2000 ms, then plays the guide animation only if this account has not seen it yet. The
     * flag is saved before playing, so the animation runs at most once per account.
     */
    private void initTip() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!GuideTipPreferencesStore.hasShowedTipMeAnmition(AccountManager.getInstance()
                        .getLoginAccount())) {
                    GuideTipPreferencesStore.saveHasShowedTipMeAnmition(AccountManager
                            .getInstance().getLoginAccount(), true);
                    playAnimation();
                }
            }
        }, 2000L);
    }

    /**
     * Chains three animations: walk starts when sign ends, and dynamic starts when walk ends. The
     * final listener drops the last MeGuideAnimationUtils.
     */
    private void playAnimation() {
        play(mSignButton, mSignButtonShadow, mSignCircle, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                play(mWalkButton, mWalkButtonShadow, mWalkCircle, new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        play(mDynamicButton, mDynamicButtonShadow, mDynamicCircle, new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (mAnimationUtils != null) {
                                    mAnimationUtils = null;
                                }
                            }
                        });
                    }

                });
            }
        });
    }

    /**
     * Each call replaces mAnimationUtils, so the field always holds the animation step that is
     * currently running.
     */
    private void play(ImageView button, ImageView buttoShadow, CircleShadowView circle,
            AnimatorListenerAdapter animatorListener) {
        mAnimationUtils = new MeGuideAnimationUtils(button, buttoShadow, circle, animatorListener);
        mAnimationUtils.start();
    }

    /**
     * Re-applies skin colors to the head row and rebinds every tool cell, since each cell reads
     * its text color from SkinManager when it is bound.
     */
    public void onSkinChange() {
        if (mRootItem != null) {
            mRootItem.onUpdateViews();
        }

        if (mToolsAdapter != null) {
            mToolsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancels the pending request and unsubscribes from both buses that onSafePostResume
     * registered with.
     */
    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();

        cancelController(mLastController);
        EventBusUtil.getInstance().getMessageEventBus().unregister(this);
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
    }

    //===================adapter and adapter item==============================
    private class SimpleAdapter extends CommonRcvAdapter<Object> {

        /**
         * The adapter always has a head, and the head is the shared mRootItem.
         */
        @Override
        public boolean hasHeadView() {
            return true;
        }

        @Override
        public AdapterHeadItem onCreateHeadItem() {
            return mRootItem;
        }

        protected SimpleAdapter(List<Object> data) {
            super(data);
        }

        /**
         * Returns no row item, because this adapter is only ever given a null data list and draws
         * just its head.
         */
        @Override
        public AdapterItem<Object> onCreateItem(int itemViewType) {
            return null;
        }
    }

    /**
     * Head row that inflates the whole page layout and re-colors its texts from the current skin.
     */
    private class SimpleHeadItem extends AdapterHeadItem {

        public SimpleHeadItem(Activity activity, RecyclerView recyclerView) {
            super(activity, recyclerView);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.fragment_me_scroll_layout;
        }

        @Override
        public void onBindViews(View root) {
            super.onBindViews(root);
        }

        /**
         * Each call reads the colors again, so it works for the first draw and for later skin
         * changes alike.
         */
        @Override
        public void onUpdateViews() {
            super.onUpdateViews();
            // The more-tools text takes the skin color only after its tip has been seen; until
            // then it keeps the highlight set by initToolsTip.
            if (GuideTipPreferencesStore.hasShowedTipMeTools(AccountManager.getInstance().getLoginAccount())) {
                ((TextView)root.findViewById(R.id.more_tools_tv)).setTextColor(SkinManager.getInstance().getColor("skin_my_999999", R.color.skin_my_999999));
            }
            ((TextView)root.findViewById(R.id.nickname)).setTextColor(SkinManager.getInstance().getColor("skin_main", R.color.skin_main));
            ((TextView)root.findViewById(R.id.uid)).setTextColor(SkinManager.getInstance().getColor("skin_my_999999", R.color.skin_my_999999));
            ((TextView)root.findViewById(R.id.tv_pet_id)).setTextColor(SkinManager.getInstance().getColor("skin_my_999999", R.color.skin_my_999999));
            ((TextView)root.findViewById(R.id.fixedTextView)).setTextColor(SkinManager.getInstance().getColor("skin_my_999999", R.color.skin_my_999999));
            ((TextView)root.findViewById(R.id.gold_tv)).setTextColor(SkinManager.getInstance().getColor("skin_my_666666", R.color.skin_my_666666));
            ((TextView)root.findViewById(R.id.gift_tv)).setTextColor(SkinManager.getInstance().getColor("skin_my_666666", R.color.skin_my_666666));
            ((TextView)root.findViewById(R.id.message)).setTextColor(SkinManager.getInstance().getColor("skin_my_666666", R.color.skin_my_666666));
            ((TextView)root.findViewById(R.id.sign_text)).setTextColor(SkinManager.getInstance().getColor("skin_my_666666", R.color.skin_my_666666));
            ((TextView)root.findViewById(R.id.walk_text)).setTextColor(SkinManager.getInstance().getColor("skin_my_666666", R.color.skin_my_666666));
            ((TextView)root.findViewById(R.id.coupon_tv)).setTextColor(SkinManager.getInstance().getColor("skin_my_666666", R.color.skin_my_666666));
            ((TextView)root.findViewById(R.id.shop_order)).setTextColor(SkinManager.getInstance().getColor("skin_my_666666", R.color.skin_my_666666));
            ((TextView)root.findViewById(R.id.diamond_tv)).setTextColor(SkinManager.getInstance().getColor("skin_my_666666", R.color.skin_my_666666));
            ((TextView)root.findViewById(R.id.pets_layout)).setTextColor(SkinManager.getInstance().getColor("skin_my_666666", R.color.skin_my_666666));
            ((TextView)root.findViewById(R.id.dynamic_text)).setTextColor(SkinManager.getInstance().getColor("skin_my_666666", R.color.skin_my_666666));
            ((TextView)root.findViewById(R.id.shopping_cart)).setTextColor(SkinManager.getInstance().getColor("skin_my_666666", R.color.skin_my_666666));
            ((TextView)root.findViewById(R.id.friend_layout)).setTextColor(SkinManager.getInstance().getColor("skin_my_666666", R.color.skin_my_666666));
            ((TextView)root.findViewById(R.id.favorites_layout)).setTextColor(SkinManager.getInstance().getColor("skin_my_666666", R.color.skin_my_666666));
            ((TextView)root.findViewById(R.id.after_sales_layout)).setTextColor(SkinManager.getInstance().getColor("skin_my_666666", R.color.skin_my_666666));
            ((TextView)root.findViewById(R.id.delivery_address_layout)).setTextColor(SkinManager.getInstance().getColor("skin_my_666666", R.color.skin_my_666666));

            ((TextView)root.findViewById(R.id.gift)).setTextColor(SkinManager.getInstance().getColor("skin_share_detail_review_user_name", R.color.skin_share_detail_review_user_name));
            ((TextView)root.findViewById(R.id.gold)).setTextColor(SkinManager.getInstance().getColor("skin_share_detail_review_user_name", R.color.skin_share_detail_review_user_name));
            ((TextView)root.findViewById(R.id.coupon)).setTextColor(SkinManager.getInstance().getColor("skin_share_detail_review_user_name", R.color.skin_share_detail_review_user_name));
            ((TextView)root.findViewById(R.id.diamond)).setTextColor(SkinManager.getInstance().getColor("skin_share_detail_review_user_name", R.color.skin_share_detail_review_user_name));
            ((TextView)root.findViewById(R.id.utilities)).setTextColor(SkinManager.getInstance().getColor("skin_share_detail_review_user_name", R.color.skin_share_detail_review_user_name));
            ((TextView)root.findViewById(R.id.daily_manage)).setTextColor(SkinManager.getInstance().getColor("skin_share_detail_review_user_name", R.color.skin_share_detail_review_user_name));
            ((TextView)root.findViewById(R.id.fixedTextView2)).setTextColor(SkinManager.getInstance().getColor("skin_share_detail_review_user_name", R.color.skin_share_detail_review_user_name));
        }
    }

    //===================StartWalkingPetRunning+++=================================
    public void startWalkingPetRunning() {
        // The icon's drawable must be an AnimationDrawable, or the cast fails; showing the layout
        // and starting the frames go together.
        mWalkingPetLayout.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable)mWalkingPetIcon.getDrawable();
        animationDrawable.start();
    }

    /**
     * Hides the walking-pet layout and stops the frame animation, so it does not keep running
     * while hidden.
     */
    public void stopWalkingPetRunning() {
        mWalkingPetLayout.setVisibility(View.GONE);
        AnimationDrawable animationDrawable = (AnimationDrawable)mWalkingPetIcon.getDrawable();
        animationDrawable.stop();
    }


    /**
     * A single handler, guarded against fast repeat clicks, handles every header entry by view id;
     * each case opens a screen and most also record a statistics event.
     */
    private OnNotFastClickListener mOnClickListener = new OnNotFastClickListener() {

        @Override
        public void onSafeClickNotFast(View v) {
            switch (v.getId()) {
                // Opens the picker with the current list and REQUEST_CATE, then marks the tools
                // tip as seen and re-runs initToolsTip so the hint text switches at once.
                case R.id.tools_layout:
                    ToolsTypeActivity.launch(MeFragment.this, mKnowledgeBean, REQUEST_CATE);
                    GuideTipPreferencesStore.saveHasShowedTipMeTools(AccountManager.getInstance().getLoginAccount(), true);
                    initToolsTip();
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ME_CLICK_TOOLS));
                    break;
                case R.id.account_info_layout:
                    UserSpaceActivity.launch(getActivity(), getLoginAccount().getUid(), getLoginAccount().makeUserBean());
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.MY_SPACE));
                    break;
                case R.id.sign_layout:
                    SignActivity.launch(getActivity());
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ME_CLICK_SIGN));
                    break;
                case R.id.friend_layout:
                    UsersListActivity.launch(getActivity(), getLoginAccount().getUid(), 2);
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ME_CLICK_MY_FRIENDS));
                    break;
                case R.id.walk_layout:
                    WalkNearListActivity.launch(getActivity());
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ME_CLICK_WALK));

                    break;
                case R.id.dynamic_layout:
                    MyPosterListActivity.launch(getActivity());
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ME_CLICK_DYNAMIC));
                    break;
                case R.id.diamond_layout:
                    DiamondChargeActivity.launch(getActivity());
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ME_CLICK_DIAMOND));
                    break;
                case R.id.gold_layout:
                    CoinTasksActivity.launch(getActivity());
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ME_CLICK_COIN));
                    break;
                case R.id.coupon_layout:
                    PublicWebViewActivity.launch(getActivity(), WebUrlConfig.getMallCouponWebUrl(), "");
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ME_CLICK_COUPON));
                    break;
                case R.id.gift_layout:
                    MyGiftActivity.launch(getActivity());
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ME_MY_GIFTS));

                    break;
                case R.id.messages_layout:
                    MessageChatsActivity.launch(getActivity());
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ME_CLICK_MESSAGE));
                    break;
                // With no pets, or a null list, the add-pet screen opens and no statistics event
                // is recorded; otherwise the pet list opens and the event is sent.
                case R.id.pets_layout:
                    Account account = getLoginAccount();
                    if (account.getPets() == null || account.getPets().isEmpty()) {
                        AddPetActivity.launch(getActivity());
                    } else {
                        MyPetListActivity.launch(getActivity());
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ME_CLICK_MY_PET));
                    }
                    break;
                case R.id.favorites_layout:
                    MyFavoritesActivity.launch(getActivity());
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ME_CLICK_MY_FAVORATE));
                    break;
                // Unlike the other cases, this one records its event through ServicesStatistics
                // with a fixed numeric code.
                case R.id.mall_title_layout:
                    PublicWebViewActivity.launch(getActivity(), WebUrlConfig.getMallCenterWebUrl(), PetStringUtil.getString(R.string.mall_centre));
                    ServicesStatistics.addStatisticEvent(14020);
                    break;
                case R.id.shopping_cart_layout:
                    PublicWebViewActivity.launch(getActivity(), WebUrlConfig.getMallShopingCartWebUrl(), PetStringUtil.getString(R.string.pet_text_344));
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ME_CLICK_SHOPCART));
                    break;
                case R.id.shop_order_layout:
                    PublicWebViewActivity.launch(getActivity(), WebUrlConfig.getMallOrderListWebUrl(), PetStringUtil.getString(R.string.me_mall_order_title));
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ME_CLICK_SHOP_ORDER));
                    break;
                case R.id.after_sales_layout:
                    PublicWebViewActivity.launch(getActivity(), WebUrlConfig.getMallCustomeServiceWebUrl(), PetStringUtil.getString(R.string.custome_service));
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ME_CLICK_AFTER_SALES));
                    break;
                case R.id.delivery_address_layout:
                    MyAddressListActivity.launch(getActivity());
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ME_CLICK_DELIVERY_ADDRESS));
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Grid adapter with the tools header as its head and the footer item as its foot, and one
     * square icon cell for each tool between them.
     */
    private class ToolAdapter extends CommonRcvAdapter<KnowledgeBean> {
       /**
        * Created on the first type-2 click and reused for every click after that.
        */
       private YourPetCommandHandlers mYourPetCommandHandlers;
        protected ToolAdapter(List<KnowledgeBean> data) {
            super(data);
        }

        @Override
        public boolean hasHeadView() {
            return true;
        }

        @Override
        public AdapterHeadItem onCreateHeadItem() {
            return mToolsHeaderView;
        }

        @Override
        public boolean hasFootView() {
            return true;
        }

        @Override
        public AdapterFootItem onCreateFootItem() {
            return mToolsFooterView;
        }

        /**
         * Each row item keeps its own icon and name views, which onBindViews finds once.
         */
        @Override
        public AdapterItem<KnowledgeBean> onCreateItem(int itemViewType) {
            return new AdapterItem<KnowledgeBean>() {

                FrescoImageView icon;
                TextView name;

                @Override
                public int getLayoutResId() {
                    return R.layout.fragment_me_tools_list_item;
                }

                @Override
                public void onBindViews(View root) {
                    super.onBindViews(root);
                    icon = (FrescoImageView) root.findViewById(R.id.icon);
                    name = (TextView) root.findViewById(R.id.name);
                }

                // Fixes the icon at a 1:1 aspect ratio so that every cell is square.
                @Override
                public void onSetViews() {
                    super.onSetViews();
                    icon.setAspectRatio(1.0f);
                }

                // The icon loads the WebP 320 variant of smallIcon, and the name color is read
                // from the skin each time the cell is bound.
                @Override
                public void onUpdateViews(KnowledgeBean msg, int position) {
                    super.onUpdateViews(msg, position);

                    icon.setImageURI(UriUtils.parseUri(ImageDisplayer.getWebP320PicUrl(msg.smallIcon)));
                    name.setText(msg.name);
                    name.setTextColor(SkinManager.getInstance().getColor("skin_my_666666", R.color.skin_my_666666));
                }

                // Types other than 1 or 2 open nothing, but a statistics event with the tool id is
                // still recorded.
                @Override
                public void onClickItem(KnowledgeBean data, int po) {
                    // type 1 opens a web page, type 2 runs an in-app command
                    if (data.type == 1) {
                        PublicWebViewActivity.launch(getActivity(), data.redirectUrl, data.name);
                    } else if (data.type == 2) {
                        if (mYourPetCommandHandlers == null) {
                            mYourPetCommandHandlers = new YourPetCommandHandlers(getActivity());
                        }
                        mYourPetCommandHandlers.executeCommand(data.redirectUrl);
                    }
                    Map<String, Object> statisticsParamsMap = new ArrayMap<>();
                    statisticsParamsMap.put("type", data.id);
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(10090, statisticsParamsMap));
                }

                @Override
                public void onLongClickItem(KnowledgeBean data, int po) {

                }
            };
        }
    }

    /**
     * Before the tools tip has been seen, more_tools_tv shows the press hint in a fixed highlight
     * color; afterwards it shows the normal text in the skin's gray, matching
     * SimpleHeadItem.onUpdateViews.
     */
    private void initToolsTip() {
        TextView toolsMoreTv = (TextView) mRootItem.root.findViewById(R.id.more_tools_tv);
        if (!GuideTipPreferencesStore.hasShowedTipMeTools(AccountManager.getInstance().getLoginAccount())) {
            toolsMoreTv.setText(PetStringUtil.getString(R.string.me_tools_custom_more_press));
            toolsMoreTv.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.f2473d));
        } else {
            toolsMoreTv.setText(PetStringUtil.getString(R.string.pet_text_99));
            toolsMoreTv.setTextColor(SkinManager.getInstance().getColor("skin_my_999999", R.color.skin_my_999999));
        }
    }

}
