/*
 * Opens a title-only screen for binding a mobile number. The two launchers differ only in the
 * "from" extra they attach, "merchantsEnter" or "expertHelp"; onSafeCreate here does not read that
 * extra.
 */
package callara.client.android.petstar.ui.setting.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * Binding a mobile number to the account, before opening a shop or asking an expert.
 */
public class BindMobileActivity extends PetstarActivity {

    /**
     * A null caller is ignored, so nothing starts and no error is raised; the same holds for
     * launchFromExpertHelp.
     */
    public static void launchFromMerchantsEnter(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, BindMobileActivity.class).putExtra("from", "merchantsEnter"));
        }
    }

    public static void launchFromExpertHelp(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, BindMobileActivity.class).putExtra("from", "expertHelp"));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setTitleContent(R.layout.activity_title_only, PetStringUtil.getString(R.string.bind_mobile_title));
    }
}
