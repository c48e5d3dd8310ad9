/*
 * Opens the shop's detail screen for one face. The face id is passed as a long "faceId" extra, and
 * the title comes from a fixed string.
 */
package callara.client.android.petstar.ui.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * A face of the shop: the id it was handed.
 */
public class FaceDetailActivity extends PetstarActivity {

    public static void launch(Activity activity, long faceId) {
        if (activity != null) {
            // The id travels as a long, so the screen reads it back with a long getter.
            activity.startActivity(new Intent(activity, FaceDetailActivity.class).putExtra("faceId", faceId));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setTitleContent(R.layout.activity_title_only, PetStringUtil.getString(R.string.face_detail_title));
    }
}
