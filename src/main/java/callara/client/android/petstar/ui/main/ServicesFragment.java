/*
 * Services tab of the main screen: a scrollable list of entries, each opening another screen, with
 * an ad banner on top. The view is inflated while the host activity's skin module records views,
 * then the entries are wired to one shared click listener that hides the helper tip, usually logs
 * a statistics event and launches its screen. Visibility changes start and stop the banner scroll
 * and trigger data checks; each post-resume sets the banner's click routing and shows the help hot
 * icon and helper tip once per account. The host activity must be a MainActivity, since several
 * callbacks cast to it.
 */
package callara.client.android.petstar.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.WebUrlConfig;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.AdBean;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.store.local.sharepre.GuideTipPreferencesStore;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.InterceptUtils;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.commandhandler.YourPetCommandHandlers;
import callara.client.android.petstar.ui.guide.GuideTipUtil;
import callara.client.android.petstar.ui.hardware.HardwareActivity;
import callara.client.android.petstar.ui.services.adopt.AdoptPetActivity;
import callara.client.android.petstar.ui.services.app.AppActivity;
import callara.client.android.petstar.ui.services.cityshop.ShopMainActivity;
import callara.client.android.petstar.ui.services.game.GameActivity;
import callara.client.android.petstar.ui.services.help.ExpertHelpActivity;
import callara.client.android.petstar.ui.services.mate.MatePetActivity;
import callara.client.android.petstar.ui.setting.bind.BindMobileActivity;
import callara.client.android.petstar.ui.webview.PublicWebViewActivity;
import callara.client.android.uilibrary.publicview.AdsView;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.IntentUtils;
import callara.client.android.utils.LocalPreferencesHelper;

public class ServicesFragment extends PetstarFragment {
    /**
     * Ad banner whose scroll follows the fragment's visibility; it refreshes in onSafeCheckData
     * and is released in onSafeDestroy.
     */
    private AdsView mAdsView;

    private ScrollView mScrollView;

    /**
     * Badge on the help entry, made visible once per account in onSafePostResume and hidden when
     * the help entry is clicked.
     */
    private View mHelpHotIcon;

    /**
     * Stays null until initHelperTip shows the tip, which is why hideTipView checks for null.
     */
    private ImageView mTipImg;

    public static ServicesFragment newInstance() {
        return new ServicesFragment();
    }

    @Override
    public View onSafeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The skin module's record flag is raised before inflation and lowered in
        // onSafeViewCreated after createSkinView has processed the new view; both steps are
        // skipped when the module is null.
        if (((MainActivity) getActivity()).getSkinModule()!=null) {
            ((MainActivity) getActivity()).getSkinModule().isNeedRecordChangeView=true;
        }

        // Inflating with a null parent means the root element's layout_ attributes are not applied
        // against the container.
        return inflater.inflate(R.layout.fragment_services, null);

    }


    @Override
    public void onSafeViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        if (((MainActivity) getActivity()).getSkinModule()!=null) {
            ((MainActivity) getActivity()).getSkinModule().createSkinView(view);
            ((MainActivity) getActivity()).getSkinModule().isNeedRecordChangeView=false;
        }

        initView(view);
    }



    @Override
    protected void onSafeVisibilityChanged(boolean isVisibleToUser, boolean isHappenedInSetUserVisibleHintMethod) {
        super.onSafeVisibilityChanged(isVisibleToUser, isHappenedInSetUserVisibleHintMethod);
        // Data is checked only when the visibility callback reports the change as coming from
        // setUserVisibleHint.
        if (isVisibleToUser && isHappenedInSetUserVisibleHintMethod) {
            checkData();
        }
        // Keeps the banner auto-scrolling only while the tab is visible to the user.
        if (isVisibleToUser) {
            startAdsBannelScroll();
        }
        else {
            stopAdsBannelScroll();
        }
    }

    @Override
    protected void onSafePostResume() {
        super.onSafePostResume();
        // The listener is set again on every post-resume; ads whose openType is not 1, 2 or 3 do
        // nothing when clicked.
        mAdsView.setTypeAndListener(AdBean.ADS_TYPE_SERVICES, new AdsView.OnAdsViewClickListener() {
            @Override
            public void onClick(AdBean adBean) {
                if (adBean.openType == 1) {
                    // openType 1 opens the in-app web view with redirectUrl as the address and
                    // content as the third argument.
                    PublicWebViewActivity.launch(getActivity(), adBean.redirectUrl, adBean.content);
                }
                else if (adBean.openType == 2) {
                    // openType 2 treats redirectUrl as an in-app command, run by a fresh handler
                    // bound to the activity.
                    YourPetCommandHandlers handlers = new YourPetCommandHandlers(getActivity());
                    handlers.executeCommand(adBean.redirectUrl);
                }
                else if (adBean.openType == 3) {
                    Intent intent = IntentUtils.openLink(adBean.redirectUrl);
                    // openType 3 is an external link; checking that some activity can handle the
                    // intent avoids the ActivityNotFoundException startActivity would throw, and
                    // shows a toast instead.
                    if (IntentUtils.isIntentAvailable(getActivity(), intent)) {
                        startActivity(intent);
                    }
                    else {
                        ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_714));
                    }
                }
            }
        });

        // The preference file name includes the account uuid, so the hot icon is shown once per
        // account on a device. The flag is saved before the icon is shown, so it appears only on
        // the first post-resume; later resumes leave the icon as the layout or a click set it.
        LocalPreferencesHelper preferencesHelper = new LocalPreferencesHelper(getContext(), "common" + getLoginAccount().getUuid());
        if (!preferencesHelper.getBoolean("3.5.0help_hot_icon_showed")) {
            preferencesHelper.saveOrUpdate("3.5.0help_hot_icon_showed", true);
            mHelpHotIcon.setVisibility(View.VISIBLE);
        }

        initHelperTip();
    }

    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
        // Only the visible tab refreshes its banner; mAdsView is null until initView has run.
        if (isVisibleToUser()) {
            if (mAdsView != null) {
                mAdsView.checkData();
            }
        }
    }

    @Override
    public void onSafeDestroy() {
        super.onSafeDestroy();
        // The null check covers a fragment whose view was never created.
        if (mAdsView != null) {
            mAdsView.release();
        }
    }

    private void stopAdsBannelScroll() {
        if (mAdsView != null) {
            mAdsView.stopViewpagerScroll();
        }
    }

    private void startAdsBannelScroll() {
        if (mAdsView != null) {
            mAdsView.startViewpagerScroll();
        }
    }

    public void setScrollViewTop(){
        if (mScrollView != null) {
            mScrollView.scrollTo(0, 0);
        }
    }

    /**
     * Shared by all ten entries registered in initView. Each branch first hides the helper tip;
     * the hardware entry launches without a statistics event, and the certificate entry logs its
     * event after launching.
     */
    private OnNotFastClickListener mOnClickListener = new OnNotFastClickListener() {
        @Override
        public void onSafeClickNotFast(View v) {
            switch (v.getId()) {
                case R.id.helper_layout: {
                    hideTipView();
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(35006018));
                    ExpertHelpActivity.launch(getActivity());
                    mHelpHotIcon.setVisibility(View.GONE);
                }
                break;
                case R.id.city_service_layout: {
                    hideTipView();
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12220));
                    ShopMainActivity.launch(getActivity());
                }
                break;
                case R.id.hardware_layout: {
                    hideTipView();
                    // When interceptVistor returns true the hardware screen is not opened.
                    if (!InterceptUtils.interceptVistor()) {
                        HardwareActivity.launch(getActivity());
                    }
                }
                break;
                case R.id.adopt_layout: {
                    hideTipView();
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12222));
                    AdoptPetActivity.launch(getActivity());
                }
                break;
                case R.id.mate_layout: {
                    hideTipView();
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12223));
                    MatePetActivity.launch(getActivity());
                }
                break;
                case R.id.game_layout: {
                    hideTipView();
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12224));
                    GameActivity.launch(getActivity());
                }
                break;
                case R.id.commonweal_layout:{
                    hideTipView();
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12226));
                    PublicWebViewActivity.launch(getActivity(), WebUrlConfig.getCommonwealUrl(), PetStringUtil.getString(R.string.pet_text_1278));
                }
                break;
                case R.id.certificate_layout:{
                    hideTipView();
                    PublicWebViewActivity.launch(getActivity(), WebUrlConfig.getProfessionalAuthUrl(), getString(R.string.professional_accreditation));
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12227));
                }
                break;
                case R.id.merchant_entering_layout:{
                    hideTipView();
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.SERVICE_CLICK_MERCHANT_ENTERING));
                    if (!InterceptUtils.interceptVistor()) {
                        Account account = AccountManager.getInstance().getLoginAccount();
                        // Login type 1 opens the merchant page directly, skipping the
                        // phone-binding check; the return leaves onSafeClickNotFast, ending the
                        // switch as the break would.
                        if(account.getLoginType() == 1){
                            PublicWebViewActivity.launch(getActivity(), WebUrlConfig.getShopMerchantsSettledUrl(),"");
                            return;
                        }
                        boolean isBindPhone=account.isBindPhone();
                        // Other login types need a bound phone first; without one, the bind screen
                        // is opened through its merchant-entry launcher.
                        if (isBindPhone) {
                            PublicWebViewActivity.launch(getActivity(), WebUrlConfig.getShopMerchantsSettledUrl(),"");
                        }else{
                            BindMobileActivity.launchFromMerchantsEnter(getActivity());
                        }
                    }
                }
                break;
                case R.id.app_layout:{
                    hideTipView();
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12225));
                    AppActivity.launch(getActivity());
                }
                break;
            }
        }
    };

    /**
     * Must run after inflation; mTipImg is not looked up here but in initHelperTip.
     */
    private void initView(View view) {
        initTitleBar(view);

        mScrollView = (ScrollView) view.findViewById(R.id.scrollview);

        mAdsView = (AdsView) view.findViewById(R.id.ad_view);
        mHelpHotIcon = view.findViewById(R.id.help_hot_icon);

        getUIModule().setViewInertOnClickListener(R.id.helper_layout, mOnClickListener);
        getUIModule().setViewInertOnClickListener(R.id.game_layout, mOnClickListener);
        getUIModule().setViewInertOnClickListener(R.id.commonweal_layout, mOnClickListener);
        getUIModule().setViewInertOnClickListener(R.id.app_layout, mOnClickListener);
        getUIModule().setViewInertOnClickListener(R.id.city_service_layout, mOnClickListener);
        getUIModule().setViewInertOnClickListener(R.id.hardware_layout, mOnClickListener);
        getUIModule().setViewInertOnClickListener(R.id.adopt_layout, mOnClickListener);
        getUIModule().setViewInertOnClickListener(R.id.mate_layout, mOnClickListener);

        getUIModule().setViewInertOnClickListener(R.id.merchant_entering_layout, mOnClickListener);
        getUIModule().setViewInertOnClickListener(R.id.certificate_layout, mOnClickListener);
        // getDisable holds a comma-separated list of numbers, and only the value 2 is acted on
        // here, hiding the commonweal entry. For "1,2" the tokens are "1" and "2", and the second
        // hides it. Empty tokens, such as those from ",,", are skipped, but a non-numeric token
        // makes Integer.valueOf throw NumberFormatException.
        String disabled =  getLoginAccount().getDisable();
        if (!TextUtils.isEmpty(disabled)) {
            String [] deisabledArray=disabled.split(",");
            for (String disableIdText : deisabledArray) {
                if (!TextUtils.isEmpty(disableIdText)&&Integer.valueOf(disableIdText) == 2) {
                    view.findViewById(R.id.commonweal_layout).setVisibility(View.GONE);
                }
            }
        }
        // The app recommendation entry depends on the package channel
        if(!BaseApplication.appLike.getPackageChannel().isRecommendApp){
            view.findViewById(R.id.app_layout).setVisibility(View.GONE);
        }else {
            // Set explicitly both ways, so the entry's visibility does not depend on the layout
            // default.
            view.findViewById(R.id.app_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows only the title; the left and right title-bar views are hidden.
     */
    private void initTitleBar(View view) {
        TitleBar titleBar=(TitleBar)view.findViewById(R.id.titleBar);
        titleBar.setLeftViewIsGone();
        titleBar.setTitleView(PetStringUtil.getString(R.string.pet_text_939));
        titleBar.setRightViewIsGone();
    }

    /**
     * Shows the animated helper tip once per login account: the flag is saved before showing, so a
     * later resume skips it. getRootView must already return the inflated view, which holds after
     * onSafeViewCreated; tapping the tip or any entry hides it.
     */
    private void initHelperTip() {
        if (!GuideTipPreferencesStore.hasShowedTipHelper(AccountManager.getInstance().getLoginAccount())) {
            GuideTipPreferencesStore.saveHasShowedTipHelper(AccountManager.getInstance().getLoginAccount(), true);

            mTipImg=(ImageView)getRootView().findViewById(R.id.img_tip_helper);
            mTipImg.setVisibility(View.VISIBLE);

            GuideTipUtil.showAnimator(mTipImg);

            mTipImg.setOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View v) {
                    hideTipView();
                }
            });
        }
    }

    /**
     * Does nothing while mTipImg is null, which is the case whenever the tip was not shown in this
     * fragment instance.
     */
    public void hideTipView() {
        if (mTipImg!=null){
            mTipImg.setVisibility(View.GONE);
        }
    }
}
