/*
 * Opens the phone sign-up screen on the same layout as phone login and reuses
 * LoginActivity.initCountryCode for its country code field. launchFromSso puts true under the
 * isSsoLogin extra; launch leaves it out, so it reads false.
 */
package callara.client.android.petstar.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * Sign-up with a mobile phone number; from single sign-on when isSsoLogin is set.
 */
public class RegisterActivity extends PetstarActivity {

    private boolean isSsoLogin;

    public static void launch(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, RegisterActivity.class));
        }
    }

    public static void launchFromSso(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, RegisterActivity.class).putExtra("isSsoLogin", true));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // False after launch, true after launchFromSso.
        isSsoLogin = getIntent().getBooleanExtra("isSsoLogin", false);
        setTitleContent(R.layout.activity_phone, PetStringUtil.getString(R.string.register_title));
        LoginActivity.initCountryCode(this, (TextView) findViewById(R.id.country_code));
    }
}
