/*
 * Plays one video news and lists its series below the player. onSafeCreate reads the news from the
 * intent, adds the series fragment on first creation only, registers on the event bus and starts
 * playback. A tap on a series row calls back into playVideo, which swaps the current news, titles
 * and stream. Going full screen hands the current second to NewsVideoFullScreenActivity and pauses
 * here; a NewsWebViewVideoCloseEvent later seeks back to that second. The bus registration is
 * undone in onSafeRelease, together with closing the player.
 */
package callara.client.android.petstar.ui.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import callara.client.android.library.bean.NewsBean;
import callara.client.android.library.controller.NewsController;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.event.NewsWebViewVideoCloseEvent;
import callara.client.android.petstar.ui.video.UniversalMediaController;
import callara.client.android.petstar.ui.video.UniversalPannel;
import callara.client.android.petstar.ui.video.UniversalVideoView;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.utils.ScreenUtils;
import callara.client.android.utils.java.UriUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A video news: its player on top, the videos recommended with it (its series) below; a row
 * plays that video. Full screen plays on in NewsVideoFullScreenActivity, and this player goes on
 * from where that one was left.
 */
public class NewsVideoDetailActivity extends PetstarActivity implements NewsSeriesVideoListFragment.NewsSeriesVideoFragmentListener {

    private NewsBean mNewsBean;
    private TitleBar mTitleBar;
    private UniversalVideoView mVideoView;
    private UniversalMediaController mMediaController;

    public static void launch(Activity activity, NewsBean newsBean) {
        if (activity != null && newsBean != null) {
            // A null activity or news starts nothing.
            activity.startActivity(new Intent(activity, NewsVideoDetailActivity.class).putExtra("newsBean", newsBean));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_news_video_detail);
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setLeftViewIsBack();
        mTitleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onBackPressed();
            }
        });
        // The video area is kept screen-wide at 16:9 height.
        findViewById(R.id.video_layout).getLayoutParams().height = ScreenUtils.getScreenWidth(this) * 9 / 16;
        mVideoView = (UniversalVideoView) findViewById(R.id.videoView);
        mMediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        mMediaController.setMediaPannel((UniversalPannel) findViewById(R.id.media_pannel));
        mVideoView.setMediaController(mMediaController);
        mVideoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            @Override
            public void onScaleChange(boolean isFullscreen) {
                if (isFullscreen) {
                    // Positions are milliseconds here and whole seconds in the handoff, so 65432
                    // ms is sent as 65.
                    NewsVideoFullScreenActivity.launch(getActivity(), mNewsBean.video.videoUrl, mVideoView.getCurrentPosition() / 1000);
                    mVideoView.pause();
                    // Leaves full-screen mode here at once, so only the launched activity shows
                    // the video full screen.
                    mVideoView.setFullscreen(false);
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
        // Read before the series fragment and playVideo need its newsId and video; onScaleChange
        // also reads mNewsBean, but only once playback can be scaled.
        mNewsBean = (NewsBean) getIntent().getSerializableExtra("newsBean");
        // On recreation the fragment manager restores the series fragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.news_series_container, NewsSeriesVideoListFragment.getInstance(mNewsBean.newsId)).commit();
        }
        EventBusUtil.getInstance().getCommonEventBus().register(this);
        playVideo(mNewsBean);
    }

    private void playVideo(NewsBean newsBean) {
        // Replacing the current news here lets full screen hand over the video now playing.
        mNewsBean = newsBean;
        mTitleBar.setTitleView(newsBean.title);
        mMediaController.setTitle(newsBean.title);
        // Reports the play with no listener; the call is registered with the activity and its
        // reply is not used.
        registController(NewsController.getInstance().newsVideoPlay(getLoginAccount(), newsBean.newsId, null));
        mVideoView.setVideoURI(UriUtils.parseUri(newsBean.video.videoUrl));
        mVideoView.start();
    }

    @Override
    public void onSeriesVideoItemClick(NewsBean model) {
        // Series rows without a video are ignored.
        if (model.video != null) {
            playVideo(model);
        }
    }

    @Override
    public void onCloseFragmentClick() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.news_series_container);
        if (fragment != null) {
            // State loss is allowed, so the removal still goes through after the activity's state
            // has been saved.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /** The full-screen player was left at this second: this one goes on from there. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsWebViewVideoCloseEvent event) {
        // The event carries seconds, so they are multiplied back to milliseconds for seeking.
        mVideoView.seekTo(event.currentTime * 1000);
        mVideoView.start();
    }

    @Override
    protected void onSafePause() {
        super.onSafePause();
        mVideoView.pause();
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
        mVideoView.closePlayer();
    }
}
