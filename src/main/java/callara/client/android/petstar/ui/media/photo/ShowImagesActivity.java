/*
 * Shows one image under a title bar. The launch methods put the image URL into the intent, and
 * onSafeCreate reads it back and adds a full-width image view to the title bar's parent layout.
 */
package callara.client.android.petstar.ui.media.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.java.UriUtils;

/**
 * Shows the image it was handed (of several: the one at the position), as wide as the screen.
 */
public class ShowImagesActivity extends PetstarActivity {

    /**
     * A null activity starts nothing. The URL travels in the "url" extra, which onSafeCreate
     * reads.
     */
    public static void launch(Activity activity, String url, boolean isWebImage) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, ShowImagesActivity.class).putExtra("url", url).putExtra("isWebImage", isWebImage));
        }
    }

    /**
     * Only urls[position] is sent, so urls must be non-null and position must lie in
     * 0..urls.length-1, or this throws. The image is always flagged as a web image.
     */
    public static void launchToPosition(Activity activity, String[] urls, int position) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, ShowImagesActivity.class).putExtra("url", urls[position]).putExtra("isWebImage", true));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        TitleBar titleBar = setTitleContent(R.layout.activity_title_only, PetStringUtil.getString(R.string.show_images_title));
        // The view is built in code and added after the title bar to the same parent, so it sits
        // below it.
        FrescoImageView imageView = new FrescoImageView(this);
        imageView.setAspectRatio(1f);
        Uri uri = UriUtils.parseUri(getIntent().getStringExtra("url"));
        // When parseUri gives null, Uri.EMPTY is shown rather than passing null.
        imageView.setImageURI(uri == null ? Uri.EMPTY : uri);
        ((ViewGroup) titleBar.getParent()).addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
