/*
 * Opens the phone login screen and fills its country code field. initCountryCode is
 * package-visible and shared with the phone sign-up screen. Through the activity's
 * registController it asks CounrtyCodeController for a default code. On each tap it asks for the
 * full list and shows it in a single-choice dialog, whose pick is written straight into the field.
 */
package callara.client.android.petstar.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import callara.client.android.exception.ClientException;
import callara.client.android.library.bean.CounrtyCodeInfoBean;
import callara.client.android.library.bean.CounrtyCodeListResultBean;
import callara.client.android.library.controller.CounrtyCodeController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

/**
 * Login with a mobile phone number.
 */
public class LoginActivity extends PetstarActivity {

    /**
     * From the launch intent's isSsoLogin extra; false when absent.
     */
    private boolean isSsoLogin;

    /**
     * A null activity is ignored, so callers need not check.
     */
    public static void launch(Activity activity, boolean isSsoLogin) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("isSsoLogin", isSsoLogin));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        isSsoLogin = getIntent().getBooleanExtra("isSsoLogin", false);
        setTitleContent(R.layout.activity_phone, PetStringUtil.getString(R.string.login_title));
        // The layout's country_code view must be a TextView for this cast.
        initCountryCode(this, (TextView) findViewById(R.id.country_code));
    }

    /**
     * The phone number's country code: the device's at first; a tap picks one from the list.
     */
    static void initCountryCode(final PetstarActivity activity, final TextView countryCodeView) {
        // The result is shown as the code, a space and the country name.
        activity.registController(CounrtyCodeController.getInstance().getCounrtyCodeInfoByLanguage(activity.getLoginAccount(), new Listener<CounrtyCodeInfoBean>() {
            @Override
            public void onNext(Controller controller, CounrtyCodeInfoBean result) {
                countryCodeView.setText(result.countryCode + " " + result.countryName);
            }
        }));
        // Each tap that reaches onSafeClickNotFast requests the list again; nothing is kept
        // between taps.
        countryCodeView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                activity.registController(CounrtyCodeController.getInstance().getCounrtyList(activity.getLoginAccount(), new Listener<CounrtyCodeListResultBean>() {
                    @Override
                    public void onNext(Controller controller, final CounrtyCodeListResultBean result) {
                        // Rows use the same code-space-name text as the default, so a picked row's
                        // text can go into the field as it is.
                        String[] items = new String[result.CounrtyCodeBeans.size()];
                        for (int i = 0; i < items.length; i++) {
                            items[i] = result.CounrtyCodeBeans.get(i).countryCode + " " + result.CounrtyCodeBeans.get(i).countryName;
                        }
                        new MaterialDialog.Builder(activity).items(items).itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                // The field holds only this text; no bean or index is kept for the
                                // pick.
                                countryCodeView.setText(text);
                            }
                        }).show();
                    }

                    @Override
                    public void onError(Controller controller, ClientException error) {
                        // A failed list request shows the error's detail as a short toast, and the
                        // field keeps its text.
                        Toast.makeText(activity, error.getDetail(), Toast.LENGTH_SHORT).show();
                    }
                }));
            }
        });
    }
}
