/*
 * Plays a single URI with ijkplayer on this SurfaceView and implements MediaPlayerControl so that
 * UniversalMediaController can drive it. setVideoURI releases any earlier player, creates a new
 * one and prepares it asynchronously; the surface callback attaches the display whenever the
 * surface and the player both exist, in either order. Until onPrepared sets isPrepared, start and
 * seekTo are stored in isStartWhenPrepared and mSeekWhenPrepared and replayed there, while
 * position, duration and isPlaying read as 0 or false. Player events are passed on to the
 * controller (loading, show), to the VideoViewCallback and to the listeners the caller set.
 */
package callara.client.android.petstar.ui.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import callara.client.android.utils.LogUtils;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays one video at a time through ijkplayer, with a UniversalMediaController over it. A start
 * or seek asked for before the video is prepared waits for it. The player opens when the URI is
 * set and shows on the surface once that exists.
 */
public class UniversalVideoView extends SurfaceView implements UniversalMediaController.MediaPlayerControl {

    /** FIT_XY fills the view's size; FIT_CENTER keeps the video's proportions within it. */
    public enum ScalableType {
        FIT_XY, FIT_CENTER
    }

    private Uri mUri;
    private IMediaPlayer mMediaPlayer;
    /**
     * Null while no surface exists; openVideo attaches it only if present, and otherwise
     * surfaceCreated does.
     */
    private SurfaceHolder mSurfaceHolder;
    private UniversalMediaController mMediaController;
    private VideoViewCallback mVideoViewCallback;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private ScalableType mScalableType = ScalableType.FIT_XY;
    /**
     * True only between onPrepared and the next releasePlayer; every call that reads
     * mMediaPlayer's state checks it first.
     */
    private boolean isPrepared;
    /**
     * Set by start while preparation is still running; cleared by pause and by releasePlayer.
     */
    private boolean isStartWhenPrepared;
    /**
     * A seek asked for before preparation; 0 means none, so a pending seek to 0 is not replayed.
     */
    private int mSeekWhenPrepared;
    private boolean isFullscreen;

    public UniversalVideoView(Context context) {
        this(context, null);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceHolder = holder;
                if (mMediaPlayer != null) {
                    // The player may have been created before the surface; this attaches it now.
                    mMediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceHolder = null;
                if (mMediaPlayer != null) {
                    // Detaches the player; the next surfaceCreated attaches the new surface.
                    mMediaPlayer.setDisplay(null);
                }
            }
        });
    }

    public void setMediaController(UniversalMediaController controller) {
        mMediaController = controller;
        // Links both ways, so the controller's buttons and gestures call back into this view.
        controller.setMediaPlayer(this);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        mVideoViewCallback = callback;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /**
     * Opens the video, in place of the one playing.
     */
    public void setVideoURI(Uri uri) {
        mUri = uri;
        // A seek stored for the previous video must not carry over to the new one.
        mSeekWhenPrepared = 0;
        openVideo();
        // Until the new video is prepared, onMeasure sees no video size and uses the full view
        // size.
        requestLayout();
    }

    private void openVideo() {
        // Releasing first also clears isPrepared and any stored start, so nothing from the old
        // video is replayed on the new one.
        releasePlayer();
        if (mUri == null) {
            return;
        }
        mMediaPlayer = new IjkMediaPlayer();
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnInfoListener(mInfoListener);
        // Loading stays shown until onPrepared or the error listener hides it.
        if (mMediaController != null) {
            mMediaController.showLoading(true);
        }
        try {
            mMediaPlayer.setDataSource(getContext(), mUri);
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            // Returns at once; the video becomes usable in mPreparedListener.
            mMediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            LogUtils.e("UniversalVideoView can not open " + mUri + ": " + e);
            // A failure to open goes through the same path as a player error, so the controller
            // hides loading and the caller's OnErrorListener hears of it; mMediaPlayer stays set
            // but never prepares.
            mErrorListener.onError(mMediaPlayer, 1, 0);
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPrepared = false;
        isStartWhenPrepared = false;
    }

    /**
     * Stops and lets go of the video; a new one plays after setVideoURI.
     */
    public void closePlayer() {
        // With mUri cleared after the release, no player exists until setVideoURI is called again;
        // reset hides the controller.
        releasePlayer();
        mUri = null;
        if (mMediaController != null) {
            mMediaController.reset();
        }
    }

    @Override
    public void start() {
        if (isPrepared) {
            mMediaPlayer.start();
            if (mVideoViewCallback != null) {
                mVideoViewCallback.onStart(mMediaPlayer);
            }
            if (mMediaController != null) {
                mMediaController.show();
            }
        } else {
            // Without a player the start is dropped; with one still preparing, onPrepared calls
            // start again once isPrepared is true.
            isStartWhenPrepared = mMediaPlayer != null;
        }
    }

    @Override
    public void pause() {
        // Cleared first, so a pause before preparation cancels a stored start.
        isStartWhenPrepared = false;
        // isPlaying is false before preparation, so only a playing video is paused and reported.
        if (isPlaying()) {
            mMediaPlayer.pause();
            if (mVideoViewCallback != null) {
                mVideoViewCallback.onPause(mMediaPlayer);
            }
            if (mMediaController != null) {
                mMediaController.show();
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return isPrepared && mMediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(int msec) {
        if (isPrepared) {
            mMediaPlayer.seekTo(msec);
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    /** Milliseconds played; 0 before the video is prepared. */
    @Override
    public int getCurrentPosition() {
        // ijkplayer's long is cast to int, which holds milliseconds up to about 24 days.
        return isPrepared ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return isPrepared ? (int) mMediaPlayer.getDuration() : 0;
    }

    /**
     * Tells the controller and the callback when full screen is entered or left.
     */
    @Override
    public void setFullscreen(boolean fullscreen) {
        // Ends the mutual calls with UniversalMediaController.setFullScreen, which calls back
        // here.
        if (isFullscreen == fullscreen) {
            return;
        }
        isFullscreen = fullscreen;
        if (mMediaController != null) {
            mMediaController.setFullScreen(fullscreen);
        }
        if (mVideoViewCallback != null) {
            // This view does not resize itself; the callback decides what full screen does.
            mVideoViewCallback.onScaleChange(fullscreen);
        }
    }

    public void scaleVideoSize(ScalableType scalableType) {
        mScalableType = scalableType;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec's size for exact and at-most specs, and the 0 given here
        // when unspecified.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        int videoWidth = isPrepared ? mMediaPlayer.getVideoWidth() : 0;
        int videoHeight = isPrepared ? mMediaPlayer.getVideoHeight() : 0;
        // FIT_CENTER shrinks one side to keep the video's ratio; FIT_XY, an unprepared video or
        // one without a size keeps the full size.
        if (mScalableType == ScalableType.FIT_CENTER && videoWidth > 0 && videoHeight > 0) {
            // Cross-multiplying compares the two ratios without division. Example: view 1080x1920,
            // video 1920x1080: 1920*1920 > 1080*1080, so height = 1080*1080/1920 = 607 and width
            // stays 1080.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            isPrepared = true;
            if (mMediaController != null) {
                mMediaController.showLoading(false);
            }
            // The seek comes before the caller's listener and before any stored start, so playback
            // begins at the stored position.
            if (mSeekWhenPrepared > 0) {
                mp.seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = 0;
            }
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            // The video's size is now known, so FIT_CENTER can measure again.
            requestLayout();
            if (isStartWhenPrepared) {
                // isPrepared is already true, so start takes its playing branch and shows the
                // controller.
                start();
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (mMediaController != null) {
                // The video has stopped, so show leaves the controls up with no hide timer.
                mMediaController.show();
            }
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            LogUtils.e("UniversalVideoView error " + what + "," + extra);
            if (mMediaController != null) {
                mMediaController.showLoading(false);
            }
            // Returns the caller's listener's answer, or false when none is set.
            return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Only buffering start and end are used: the controller shows loading in place of the
            // play button while buffering lasts.
            boolean buffering = what == IMediaPlayer.MEDIA_INFO_BUFFERING_START;
            if (buffering || what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (mMediaController != null) {
                    mMediaController.showLoading(buffering);
                }
                if (mVideoViewCallback != null) {
                    if (buffering) {
                        mVideoViewCallback.onBufferingStart(mp);
                    } else {
                        mVideoViewCallback.onBufferingEnd(mp);
                    }
                }
            }
            return false;
        }
    };

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(IMediaPlayer mediaPlayer);

        void onStart(IMediaPlayer mediaPlayer);

        void onBufferingStart(IMediaPlayer mediaPlayer);

        void onBufferingEnd(IMediaPlayer mediaPlayer);
    }
}
