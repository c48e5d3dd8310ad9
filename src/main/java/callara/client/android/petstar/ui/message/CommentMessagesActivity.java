/*
 * Screen for the user's comment messages, opened through launch, which stores the type under
 * "type". On creation it shows a title-only layout headed with the message-notify string.
 */
package callara.client.android.petstar.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * The user's comment messages (type: which ones, 5 the professional's).
 */
public class CommentMessagesActivity extends PetstarActivity {

    public static void launch(Activity activity, int type) {
        // A null activity makes launch do nothing.
        if (activity != null) {
            activity.startActivity(new Intent(activity, CommentMessagesActivity.class).putExtra("type", type));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setTitleContent(R.layout.activity_title_only, PetStringUtil.getString(R.string.message_notify));
    }
}
