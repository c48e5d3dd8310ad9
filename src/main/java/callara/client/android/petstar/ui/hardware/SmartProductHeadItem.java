/*
 * Header row for the smart-product list that hosts an AdsView. The view is bound in onBindViews
 * and filled in onSetViews with ads of type ADS_TYPE_YOURPET_BEIBEI. Its auto-scroll is switched
 * by onResume and onStop, which the owning screen calls. Subclasses must supply getActivity, which
 * ad clicks use to open their target.
 */
package callara.client.android.petstar.ui.hardware;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.AdBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;
import callara.client.android.petstar.commandhandler.YourPetCommandHandlers;
import callara.client.android.petstar.ui.webview.PublicWebViewActivity;
import callara.client.android.uilibrary.adapter.item.AdapterHeadItem;
import callara.client.android.uilibrary.publicview.AdsView;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.IntentUtils;

public abstract class SmartProductHeadItem extends AdapterHeadItem {

    /**
     * Null until onBindViews runs, which is why onStop and onResume check it.
     */
    AdsView mAdsView;

    public SmartProductHeadItem(Activity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    public SmartProductHeadItem(Activity activity, ListView listView) {
        super(activity, listView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_head_smart_product;
    }

    @Override
    public void onBindViews(View root) {
        super.onBindViews(root);
        mAdsView = (AdsView) root.findViewById(R.id.ad_view);
    }

    @Override
    public void onSetViews() {
        super.onSetViews();
        mAdsView.loadData(AdBean.ADS_TYPE_YOURPET_BEIBEI, new AdsView.OnAdsViewClickListener() {
            @Override
            public void onClick(AdBean ad) {
                // openType selects the target: 1 opens redirectUrl in PublicWebViewActivity,
                // passing the ad's content; 2 runs redirectUrl as a command; 3 opens it as an
                // external link. Any other value does nothing.
                if (ad.openType == 1) { /* 活动详情页面 */
                    PublicWebViewActivity.launch(getActivity(), ad.redirectUrl, ad.content);
                } else if (ad.openType == 2) { /* 命令解释器 */
                    YourPetCommandHandlers mCommandHandlers = new YourPetCommandHandlers(getActivity());
                    mCommandHandlers.executeCommand(ad.redirectUrl);
                } else if (ad.openType == 3) {
                    // Skipped when no activity is available. Otherwise the link intent is started
                    // only if something can handle it, and a toast is shown instead when nothing
                    // can.
                    if(getActivity() != null) {
                        Intent webIntent = IntentUtils.openLink(ad.redirectUrl);
                        if (IntentUtils.isIntentAvailable(BaseApplication.app, webIntent)) {
                            getActivity().startActivity(webIntent);
                        } else {
                            ToastUtils.show(BaseApplication.app, PetStringUtil.getString(R.string.pet_text_714));
                        }
                    }
                }
            }
        });
    }

    /**
     * Subclasses return the hosting activity; only the openType 3 branch checks it for null.
     */
    public abstract Activity getActivity();

    public void onStop() {
        if(mAdsView != null) {
            mAdsView.stopViewpagerScroll();
        }
    }

    public void onResume() {
        if(mAdsView != null) {
            mAdsView.startViewpagerScroll();
        }
    }

    @Override
    public void onUpdateViews() {
        super.onUpdateViews();
    }
}
