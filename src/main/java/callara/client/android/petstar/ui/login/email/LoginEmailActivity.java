/*
 * Opens the email login screen on a title-only layout with no country code; launch passes the
 * caller's isSsoLogin through the intent, and onSafeCreate reads it back, false if absent.
 */
package callara.client.android.petstar.ui.login.email;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * Login with an email address.
 */
public class LoginEmailActivity extends PetstarActivity {

    private boolean isSsoLogin;

    public static void launch(Activity activity, boolean isSsoLogin) {
        // A null activity does nothing.
        if (activity != null) {
            activity.startActivity(new Intent(activity, LoginEmailActivity.class).putExtra("isSsoLogin", isSsoLogin));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        isSsoLogin = getIntent().getBooleanExtra("isSsoLogin", false);
        setTitleContent(R.layout.activity_title_only, PetStringUtil.getString(R.string.login_email_title));
    }
}
