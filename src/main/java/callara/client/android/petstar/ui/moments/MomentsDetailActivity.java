/*
 * Screen for one circle. launch passes the circle under "moments" and its post count under
 * "postCount". Creation titles the page with the circle's name.
 */
package callara.client.android.petstar.ui.moments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.bean.MomentsBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * A circle: the circle it was handed, with its post count.
 */
public class MomentsDetailActivity extends PetstarActivity {

    public static void launch(Activity activity, MomentsBean moments, int postCount) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, MomentsDetailActivity.class).putExtra("moments", moments).putExtra("postCount", postCount));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // If the "moments" extra is missing, moments is null, and the title falls back to the
        // circle-list title instead of a name.
        MomentsBean moments = (MomentsBean) getIntent().getSerializableExtra("moments");
        setTitleContent(R.layout.activity_title_only, moments != null ? moments.circleName : PetStringUtil.getString(R.string.moments_list_title));
    }
}
