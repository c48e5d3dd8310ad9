/*
 * Shows a shop's screen, titled with the passed BusinessBean's name; launch carries both the
 * business id and the bean.
 */
package callara.client.android.petstar.ui.services.cityshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.bean.BusinessBean;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * A shop, under its name.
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
        // The title comes from the bean, not the id, so callers must pass a non-null businessBean;
        // otherwise the cast result is null and reading .name throws.
        setTitleContent(R.layout.activity_title_only, ((BusinessBean) getIntent().getSerializableExtra("businessBean")).name);
    }
}
