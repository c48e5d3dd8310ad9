package callara.client.android.petstar.ui.services.cityshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import callara.client.android.library.bean.BusinessBean;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

/**
 * A shop (its details come with a later issue).
 */
public class ShopDetailActivity extends PetstarActivity {

    public static void launch(Activity activity, long businessId, BusinessBean businessBean) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, ShopDetailActivity.class).putExtra("businessId", businessId).putExtra("businessBean", businessBean));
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
        titleBar.setTitleView(((BusinessBean) getIntent().getSerializableExtra("businessBean")).name);
    }
}
