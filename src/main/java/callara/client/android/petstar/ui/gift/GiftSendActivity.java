/*
 * Opens the screen for sending a gift to a user. The user's id is passed as a long "uid" extra,
 * and the title comes from a fixed string.
 */
package callara.client.android.petstar.ui.gift;

import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * Sending a gift to the user it was handed.
 */
public class GiftSendActivity extends PetstarActivity {

    /**
     * Unlike the other launch helpers, this one takes a PetstarActivity, but it still does nothing
     * for null.
     */
    public static void launch(PetstarActivity activity, long uid) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, GiftSendActivity.class).putExtra("uid", uid));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setTitleContent(R.layout.activity_title_only, PetStringUtil.getString(R.string.gift_send_title));
    }
}
