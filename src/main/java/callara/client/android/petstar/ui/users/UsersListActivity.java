/*
 * Screen that sets up a title bar and receives a user id and a list type through launch.
 */
package callara.client.android.petstar.ui.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * A user's list of users of a type (2: friends).
 */
public class UsersListActivity extends PetstarActivity {

    /**
     * Sends uid as a long extra and type as an int extra, each keyed by its name; a null activity
     * starts nothing.
     */
    public static void launch(Activity activity, long uid, int type) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, UsersListActivity.class).putExtra("uid", uid).putExtra("type", type));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // The title is me_friends for any type.
        setTitleContent(R.layout.activity_title_only, PetStringUtil.getString(R.string.me_friends));
    }
}
