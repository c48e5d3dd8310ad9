/*
 * Opens the email sign-up screen on the title-only layout. launch and launchFromSso differ only in
 * that launchFromSso puts true under the isSsoLogin extra, which onSafeCreate reads back with
 * false as the default.
 */
package callara.client.android.petstar.ui.login.email;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * Sign-up with an email address; from single sign-on when isSsoLogin is set.
 */
public class RegisterEmailActivity extends PetstarActivity {

    private boolean isSsoLogin;

    public static void launch(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, RegisterEmailActivity.class));
        }
    }

    public static void launchFromSso(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, RegisterEmailActivity.class).putExtra("isSsoLogin", true));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // A missing extra, as after launch, reads as false.
        isSsoLogin = getIntent().getBooleanExtra("isSsoLogin", false);
        setTitleContent(R.layout.activity_title_only, PetStringUtil.getString(R.string.register_email_title));
    }
}
