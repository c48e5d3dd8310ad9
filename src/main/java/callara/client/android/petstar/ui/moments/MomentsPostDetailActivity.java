package callara.client.android.petstar.ui.moments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * A circle post: the post (postId) of the circle (circleId) it was handed; isShowCircle when it
 * was opened from outside its circle.
 */
public class MomentsPostDetailActivity extends PetstarActivity {

    public static void launch(Activity activity, long circleId, long postId, boolean isShowCircle) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, MomentsPostDetailActivity.class).putExtra("circleId", circleId)
                    .putExtra("postId", postId).putExtra("isShowCircle", isShowCircle));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setTitleContent(R.layout.activity_title_only, PetStringUtil.getString(R.string.moments_post_title));
    }
}
