/*
 * Wraps the platform VideoView so that a MediaControllListener hears of starts, pauses,
 * completion, errors and release, and so that looping and volume set at any time reach the
 * MediaPlayer. The MediaPlayer is only reachable in onPrepared, so it is kept from there, and the
 * stored looping flag and volume are applied to it each time a video prepares.
 */
package callara.client.android.petstar.ui.video;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * A video player view over android.media.MediaPlayer that tells its MediaControllListener when
 * it prepares, starts, stops, completes or fails, and keeps its volume.
 */
public class VideoView extends android.widget.VideoView {

    private MediaControllListener mMediaControllListener;
    /**
     * Set in onPrepared and cleared by releasePlayer or a rejected setVolume; while null, volume
     * changes are only stored.
     */
    private MediaPlayer mMediaPlayer;
    private float mVolume = 1f;
    private boolean isLooping;

    public VideoView(Context context) {
        super(context);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer = mp;
                // Applied here because setLooping only stores the flag; a change takes effect at
                // the next prepare.
                mp.setLooping(isLooping);
                setVolumn(mVolume);
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mMediaControllListener != null) {
                    mMediaControllListener.onComplete();
                }
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mMediaControllListener != null) {
                    mMediaControllListener.onError();
                }
                // Returning true marks the error as handled, so the platform view shows no error
                // dialog.
                return true;
            }
        });
    }

    public void setMediaControllListener(MediaControllListener listener) {
        mMediaControllListener = listener;
    }

    protected void setLooping(boolean looping) {
        isLooping = looping;
    }

    /** From 0 (mute) to 1. */
    public void setVolumn(float volume) {
        mVolume = volume;
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.setVolume(volume, volume);
            } catch (IllegalStateException e) {
                // A player in a state that rejects setVolume is dropped; the volume stays stored
                // and is applied at the next prepare.
                mMediaPlayer = null;
            }
        }
    }

    @Override
    public void start() {
        // onPrepare is reported only when starting from a stopped or paused state.
        if (mMediaControllListener != null && !isPlaying()) {
            mMediaControllListener.onPrepare();
        }
        super.start();
        if (mMediaControllListener != null) {
            mMediaControllListener.onStart();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mMediaControllListener != null) {
            mMediaControllListener.onStop();
        }
    }

    public void releasePlayer() {
        stopPlayback();
        // stopPlayback releases the MediaPlayer, so the kept reference is dropped too.
        mMediaPlayer = null;
        if (mMediaControllListener != null) {
            mMediaControllListener.onStop();
        }
    }

    public interface MediaControllListener {
        void onPrepare();

        void onStart();

        void onStop();

        void onComplete();

        void onError();
    }
}
