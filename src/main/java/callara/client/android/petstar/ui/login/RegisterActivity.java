package callara.client.android.petstar.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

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
        setContentView(R.layout.activity_phone);
        isSsoLogin = getIntent().getBooleanExtra("isSsoLogin", false);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
        titleBar.setTitleView(PetStringUtil.getString(R.string.register_title));
        LoginActivity.initCountryCode(this, (TextView) findViewById(R.id.country_code));
    }
}
