/*
 * A detail screen for one adoption post. launch puts the post id under "id", and onSafeCreate sets
 * the adopt_detail_title title bar.
 */
package callara.client.android.petstar.ui.services.adopt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * An adoption post.
 */
public class AdoptDetailActivity extends PetstarActivity {

    /**
     * The id is put as a long extra, so the reader needs getLongExtra; a null activity skips the
     * start.
     */
    public static void launch(Activity activity, long id) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, AdoptDetailActivity.class).putExtra("id", id));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setTitleContent(R.layout.activity_title_only, PetStringUtil.getString(R.string.adopt_detail_title));
    }
}
