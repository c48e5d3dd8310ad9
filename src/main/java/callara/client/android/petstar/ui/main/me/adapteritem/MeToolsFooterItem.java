/*
 * Footer row of the "me" list with a single settings entry. onBindViews finds the text view,
 * onSetViews attaches the click listener and onUpdateViews recolours it from the current skin, so
 * binding must run first. A click opens SettingActivity with the stored activity and records a
 * settings-click statistic. Each constructor serves either a RecyclerView or a ListView host.
 */
package callara.client.android.petstar.ui.main.me.adapteritem;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.setting.SettingActivity;
import callara.client.android.petstar.ui.skin.SkinManager;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.widget.FixedTextView;

public class MeToolsFooterItem extends AdapterFootItem {

    /**
     * Kept so the click listener can launch the settings screen.
     */
    private Activity activity;

    FixedTextView settingLayout;




    public MeToolsFooterItem(Activity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
        this.activity=activity;
    }

    public MeToolsFooterItem(Activity activity, ListView listView) {
        super(activity, listView);
        this.activity=activity;
    }

    @Override
    public void onSetViews() {
        settingLayout.setOnClickListener(mOnClickListener);
    }

    @Override
    public void onBindViews(View root) {
        settingLayout = (FixedTextView)root.findViewById(R.id.setting_layout);
    }

    @Override
    public void onUpdateViews() {
        super.onUpdateViews();
        settingLayout.setTextColor(SkinManager.getInstance().getColor("skin_my_666666", R.color.skin_my_666666));
    }


    /**
     * Switching on the view id lets one listener handle the row; ids other than setting_layout do
     * nothing.
     */
    private OnNotFastClickListener mOnClickListener = new OnNotFastClickListener() {
        @Override
        public void onSafeClickNotFast(View v) {
            switch (v.getId()) {
                case R.id.setting_layout:
                    SettingActivity.launch(activity);
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ME_CLICK_SETTING));
                    break;
            }
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_me_tools_footer;
    }


}
