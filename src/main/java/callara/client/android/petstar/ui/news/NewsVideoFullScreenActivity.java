/*
 * Plays one video URL full screen from a given second, and closes on back press, completion, error
 * or leaving full screen. launch passes the URL and start second as extras. onSafeCreate finishes
 * at once when the URL is empty; otherwise it stretches the views to fill the screen. Listeners
 * are attached after creation, and playback restarts at each post-resume. The prepared callback
 * seeks to mCurrentTime, which onSafePause updates, so resuming continues where playback stopped.
 * When the video view reports leaving full screen, the reached second is posted on the common
 * event bus before closing.
 */
package callara.client.android.petstar.ui.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.event.NewsWebViewVideoCloseEvent;
import callara.client.android.petstar.ui.video.UniversalMediaController;
import callara.client.android.petstar.ui.video.UniversalPannel;
import callara.client.android.petstar.ui.video.UniversalVideoView;
import callara.client.android.support.EventBusUtil;
import callara.client.android.utils.StringUtils;
import callara.client.android.utils.java.UriUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class NewsVideoFullScreenActivity extends PetstarActivity {

    private String mVideoUrl;
    /**
     * Start position in whole seconds, not milliseconds.
     */
    private int mCurrentTime;

    private View mVideoLayout;
    private UniversalVideoView mVideoView;
    private UniversalMediaController mMediaController;

    /**
     * A null activity launches nothing.
     */
    public static void launch(Activity activity, String videoUrl, int currentTime){
        if(activity != null){
            Intent intent = new Intent(activity, NewsVideoFullScreenActivity.class);
            intent.putExtra("videoUrl", videoUrl);
            intent.putExtra("currentTime", currentTime);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_news_videos_full_screen);
        mVideoUrl = getIntent().getStringExtra("videoUrl");
        mCurrentTime = getIntent().getIntExtra("currentTime", 0);

        // With no URL there is nothing to play, so the activity closes right away.
        if(StringUtils.isEmpty(mVideoUrl)){
            finish();
        }else{
            initView();
        }
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        setListener();
    }

    @Override
    protected void onSafePostResume() {
        super.onSafePostResume();
        playVideo();
    }

    @Override
    protected void onSafePause() {
        super.onSafePause();
        // Keeps the reached position, in seconds, so the reload on resume seeks back to it.
        if(mVideoView != null){
            int position = mVideoView.getCurrentPosition();
            if(position > 0){
                // Converts milliseconds to whole seconds, so 65432 ms becomes 65; a position of 0
                // keeps the earlier value.
                mCurrentTime = position / 1000;
            }
        }
    }

    private void initView(){
        mVideoLayout = findViewById(R.id.video_layout);
        mVideoView = (UniversalVideoView) findViewById(R.id.videoView);
        mMediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        UniversalPannel mMediaPannel = (UniversalPannel) findViewById(R.id.media_pannel);

        // The casts require the video layout to sit in a RelativeLayout and the video view and
        // controller in a FrameLayout; each is stretched to match its parent.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoLayout.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        mVideoLayout.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
        layoutParams2.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams2.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        mVideoView.setLayoutParams(layoutParams2);

        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) mMediaController.getLayoutParams();
        layoutParams3.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams3.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        mMediaController.setLayoutParams(layoutParams3);
        mMediaController.setFullScreen(true);
        mMediaController.setWardEnable(true);
        mMediaController.setMediaPannel(mMediaPannel);
        mVideoView.setFullscreen(true);
        mVideoView.scaleVideoSize(UniversalVideoView.ScalableType.FIT_CENTER);
        mVideoView.setMediaController(mMediaController);
    }

    private void setListener(){
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Full-screen mode is applied again once the media is ready; the seek runs after a
                // delay of 1000 and converts seconds back to milliseconds, so 65 becomes 65000.
                setFullScreen();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mVideoView.seekTo(mCurrentTime * 1000);
                    }
                }, 1000);
            }
        });
        mVideoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            @Override
            public void onScaleChange(boolean isFullscreen) {
                // Only a change out of full screen reports the position and closes the screen.
                if(!isFullscreen){
                    EventBusUtil.getInstance().getCommonEventBus().post(
                            new NewsWebViewVideoCloseEvent(mVideoView.getCurrentPosition() / 1000));
                    setNoFullScreen();
                }
            }

            @Override
            public void onPause(IMediaPlayer mediaPlayer) {

            }

            @Override
            public void onStart(IMediaPlayer mediaPlayer) {

            }

            @Override
            public void onBufferingStart(IMediaPlayer mediaPlayer) {

            }

            @Override
            public void onBufferingEnd(IMediaPlayer mediaPlayer) {

            }
        });
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                setNoFullScreen();
            }
        });
        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                setNoFullScreen();
                return false;
            }
        });
    }

    public void playVideo() {
        // Does nothing once the activity is destroyed or the URL is empty; the URI is set again on
        // each resume.
        if(!isDestroyedActivity() && !StringUtils.isEmpty(mVideoUrl)){
            mVideoView.setVideoURI(UriUtils.parseUri(mVideoUrl));
            mVideoView.start();
        }
    }

    private void setFullScreen(){
        mMediaController.setFullScreen(true);
        mMediaController.setWardEnable(true);
        mVideoView.setFullscreen(true);
        // The FIT_CENTER scaling is applied again after a delay of 200.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mVideoView.scaleVideoSize(UniversalVideoView.ScalableType.FIT_CENTER);
            }
        }, 200);
    }

    /**
     * Back press, completion, error and leaving full screen all end here, so the player is closed
     * before the activity finishes.
     */
    private void setNoFullScreen(){
        if(mVideoView != null){
            mVideoView.closePlayer();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        setNoFullScreen();
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // Closes the player again on release in case it is still open.
        if(mVideoView != null){
            mVideoView.closePlayer();
        }
    }

    @Override
    protected void onSafeDestroy() {
        super.onSafeDestroy();
    }
}
