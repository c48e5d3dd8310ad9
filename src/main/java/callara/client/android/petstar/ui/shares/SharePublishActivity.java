package callara.client.android.petstar.ui.shares;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.widget.FrescoImageView;

/**
 * Publish screen for a new share: a photo, or a video with its cover. "params" carries the
 * picker's choices (isNotChangePet, defaultPetId, partyId, partyTitle). For now it shows what is
 * to be published under its title bar.
 */
public class SharePublishActivity extends PetstarActivity {

    public static void launchForResult(Activity activity, Uri imageUri, int requestCode, Bundle params) {
        activity.startActivityForResult(new Intent(activity, SharePublishActivity.class)
                .putExtra("data", imageUri)
                .putExtra("params", params), requestCode);
    }

    /**
     * @param isPicked true for a video picked from the gallery, false for one just recorded
     */
    public static void launchForResult(Activity activity, Uri videoUri, Uri coverUri, boolean isPicked, int requestCode, Bundle params) {
        activity.startActivityForResult(new Intent(activity, SharePublishActivity.class)
                .putExtra("video", videoUri)
                .putExtra("cover", coverUri)
                .putExtra("isPicked", isPicked)
                .putExtra("params", params), requestCode);
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_share_publish);
        Uri imageUri = getIntent().getParcelableExtra("data");
        Uri videoUri = getIntent().getParcelableExtra("video");
        Uri coverUri = getIntent().getParcelableExtra("cover");

        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
        titleBar.setTitleView(PetStringUtil.getString(R.string.share_publish_title));

        FrescoImageView previewView = (FrescoImageView) findViewById(R.id.preview);
        previewView.setImageURI(videoUri != null ? coverUri : imageUri);
    }
}
