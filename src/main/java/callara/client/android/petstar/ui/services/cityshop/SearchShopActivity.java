package callara.client.android.petstar.ui.services.cityshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

/**
 * The shop search near a place (lat and lng in millionths of a degree).
 */
public class SearchShopActivity extends PetstarActivity {

    public static void launch(Activity activity, long lat, long lng) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, SearchShopActivity.class).putExtra("lat", lat).putExtra("lng", lng));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_title_only);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
        titleBar.setTitleView(PetStringUtil.getString(R.string.search_shop_hint));
    }
}
