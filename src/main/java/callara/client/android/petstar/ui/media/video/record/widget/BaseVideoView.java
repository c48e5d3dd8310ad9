/*
 * Plays one video on a TextureView and positions it with a matrix from ScaleManager. setVideoURI
 * replaces the player and prepares it asynchronously; the texture surface is attached whichever of
 * player or surface comes second. Preparation, a scale type change or a resize recentres the cut
 * and reapplies the matrix. mCropOffset is the cut position in view pixels, kept between 0 and the
 * scale's maximum offset. start, pause, seek and crop moves act only once mPrepared is set.
 */
package callara.client.android.petstar.ui.media.video.record.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Plays a video with MediaPlayer on a TextureView, scaled as its ScalableType says. The player
 * is prepared as soon as the uri is set; the picture is attached once the surface exists.
 */
public class BaseVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface VideoViewCallback {
        /**
         * isFullscreen is true when the video fills the view (FOCUS_CROP).
         */
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);

        void onPrepared(MediaPlayer mediaPlayer);
    }

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    /**
     * True from onPrepared until release; guards every call that needs a prepared player.
     */
    private boolean mPrepared;
    /**
     * Remembers a start requested before preparation finished.
     */
    private boolean mStartWhenPrepared;
    private VideoViewCallback mVideoViewCallback;

    private ScaleManager.ScalableType mScalableType = ScaleManager.ScalableType.FOCUS_CROP;
    /**
     * View pixels, from 0 to getMaxOffset for the current type and sizes.
     */
    private float mCropOffset;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoViewCallback(VideoViewCallback videoViewCallback) {
        mVideoViewCallback = videoViewCallback;
    }

    public void setVideoURI(Uri uri) {
        // Drops any previous player and clears mPrepared before the new one exists.
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                // Starts the cut in the middle: a maximum offset of 200 gives 100.
                mCropOffset = getScaleManager().getMaxOffset(mScalableType) / 2;
                applyScale();
                if (mVideoViewCallback != null) {
                    mVideoViewCallback.onPrepared(mp);
                }
                if (mStartWhenPrepared) {
                    start();
                }
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mVideoViewCallback != null) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        mVideoViewCallback.onBufferingStart(mp);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        mVideoViewCallback.onBufferingEnd(mp);
                    }
                }
                // Returning false reports the info event as unhandled.
                return false;
            }
        });
        try {
            mMediaPlayer.setDataSource(getContext(), uri);
            // Without a surface yet, onSurfaceTextureAvailable attaches it later.
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Before the player is prepared this only asks for playback to start once it is.
     */
    public void start() {
        if (mPrepared) {
            mMediaPlayer.start();
            if (mVideoViewCallback != null) {
                mVideoViewCallback.onStart(mMediaPlayer);
            }
        } else {
            mStartWhenPrepared = true;
        }
    }

    public void pause() {
        // Also cancels a start requested before preparation.
        mStartWhenPrepared = false;
        // Checking isPlaying means onPause is reported only when playback actually paused.
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            if (mVideoViewCallback != null) {
                mVideoViewCallback.onPause(mMediaPlayer);
            }
        }
    }

    public void seekTo(int msec) {
        // Seeks before preparation are dropped.
        if (mPrepared) {
            mMediaPlayer.seekTo(msec);
        }
    }

    public ScaleManager.ScalableType getScalableType() {
        return mScalableType;
    }

    public void setScalableType(ScaleManager.ScalableType scalableType) {
        mScalableType = scalableType;
        // A new type recentres the cut; the callback fires even when not prepared.
        if (mPrepared) {
            mCropOffset = getScaleManager().getMaxOffset(mScalableType) / 2;
            applyScale();
        }
        if (mVideoViewCallback != null) {
            mVideoViewCallback.onScaleChange(scalableType == ScaleManager.ScalableType.FOCUS_CROP);
        }
    }

    /**
     * Moves the cut of a FOCUS_CROP video by distance view pixels, within the overflow.
     */
    public void moveCrop(float distance) {
        if (mPrepared) {
            // Clamped to the overflow: with a maximum of 200, offset 190 moved by 30 gives 200,
            // and moved by -250 gives 0.
            mCropOffset = Math.max(0, Math.min(getScaleManager().getMaxOffset(mScalableType), mCropOffset + distance));
            applyScale();
        }
    }

    /**
     * The cut's offset measured on a copy of the video scaled so its short side is shortSide.
     */
    public float getCropOffset(int shortSide) {
        if (!mPrepared) {
            return 0;
        }
        // The short side's length in view pixels after scaling; a 640x480 video at scale 1.5 gives
        // 720, so an offset of 120 maps to 120 * 480 / 720 = 80 for shortSide 480.
        float shown = Math.min(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight())
                * getScaleManager().getScale(mScalableType);
        return mCropOffset * shortSide / shown;
    }

    private ScaleManager getScaleManager() {
        // Built fresh on each call so it always reflects the current view and video sizes.
        return new ScaleManager(getWidth(), getHeight(), mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
    }

    private void applyScale() {
        // Skipped until the view is laid out and the video size is known; onSizeChanged applies it
        // later.
        if (getWidth() > 0 && mMediaPlayer.getVideoWidth() > 0) {
            setTransform(getScaleManager().getScaleMatrix(mScalableType, mCropOffset));
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mPrepared) {
            // A new view size changes the overflow, so the cut is recentred.
            mCropOffset = getScaleManager().getMaxOffset(mScalableType) / 2;
            applyScale();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // After detaching, a new setVideoURI is needed to play again.
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Detach the player before releasing the surface it draws into.
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        mSurface.release();
        mSurface = null;
        // True lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
