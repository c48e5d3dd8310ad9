/*
 * Opens a user's space, titled with the given user's display name, or with a fixed title when no
 * user object was passed.
 */
package callara.client.android.petstar.ui.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.bean.UserBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * A user's space: the user it was handed.
 */
public class UserSpaceActivity extends PetstarActivity {

    public static void launch(Activity activity, long uid, UserBean user) {
        if (activity != null) {
            // The uid travels alongside the user, so a caller holding only an id can still open
            // this screen.
            activity.startActivity(new Intent(activity, UserSpaceActivity.class).putExtra("uid", uid).putExtra("user", user));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        UserBean user = (UserBean) getIntent().getSerializableExtra("user");
        // A null user gives the fixed user-space title instead.
        setTitleContent(R.layout.activity_title_only, user != null ? user.getDisplayName() : PetStringUtil.getString(R.string.user_space_title));
    }
}
