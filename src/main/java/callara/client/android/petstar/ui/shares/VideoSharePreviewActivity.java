/*
 * Plays a shared video full-screen without a title bar, taking the share from the serializable
 * "share" extra; a missing share finishes at once. Only a share whose isVideo is true gets a
 * PlayVideoView, which fills the content layout and starts playing, so any other share leaves the
 * screen empty. A click on the root view closes the screen, and onSafeResume restarts playback
 * when the video view exists but is not playing.
 */
package callara.client.android.petstar.ui.shares;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import callara.client.android.library.bean.ShareBean;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.video.PlayVideoView;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.utils.java.UriUtils;

public class VideoSharePreviewActivity extends PetstarActivity {
    
    public static void launch(Activity activity, ShareBean share) {
        if (activity != null) {
            // A null activity starts nothing.
            activity.startActivity(new Intent(activity, VideoSharePreviewActivity.class).putExtra("share", share));
        }
    }

    private ViewGroup mContentViewLayout;
    private PlayVideoView mVideoShareView;
    private View mRootView;

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        ShareBean share = (ShareBean) getIntent().getSerializableExtra("share");
        if (share == null) {
            finish();
            return;
        }
        
        // requestWindowFeature has to run before setContentView, so the window flags are set
        // before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_share_preview);
        mContentViewLayout = (ViewGroup) findViewById(R.id.content_layout);
        
        if (share.isVideo()) {
            mVideoShareView = new PlayVideoView(getContext());
            mContentViewLayout.addView(mVideoShareView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // The video URL is parsed into a Uri and set with true and 1f before playback starts.
            mVideoShareView.setVideoURI(UriUtils.parseUri(share.getVideoUrl()), true, 1f);
            mVideoShareView.start();
        }
        
        mRootView = findViewById(R.id.root);
        mRootView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onSafeResume() {
        super.onSafeResume();
        // mVideoShareView is null for shares that are not videos, so resume then does nothing.
        if (mVideoShareView != null && !mVideoShareView.isPlaying()) {
            mVideoShareView.start();
        }
    }
}
