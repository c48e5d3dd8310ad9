package callara.client.android.petstar.ui.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import callara.client.android.library.bean.UserBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

/**
 * A user's space: the user it was handed.
 */
public class UserSpaceActivity extends PetstarActivity {

    public static void launch(Activity activity, long uid, UserBean user) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, UserSpaceActivity.class).putExtra("uid", uid).putExtra("user", user));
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
        UserBean user = (UserBean) getIntent().getSerializableExtra("user");
        titleBar.setTitleView(user != null ? user.getDisplayName() : PetStringUtil.getString(R.string.user_space_title));
    }
}
