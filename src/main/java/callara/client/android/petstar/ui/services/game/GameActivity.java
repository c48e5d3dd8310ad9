/*
 * Opens the games screen under the services_game title. It takes no extras and returns no result,
 * and onSafeCreate only builds the title bar.
 */
package callara.client.android.petstar.ui.services.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * Games.
 */
public class GameActivity extends PetstarActivity {

    /**
     * Skips the start when activity is null instead of throwing.
     */
    public static void launch(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, GameActivity.class));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setTitleContent(R.layout.activity_title_only, PetStringUtil.getString(R.string.services_game));
    }
}
