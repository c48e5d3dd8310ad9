package callara.client.android.audio;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays one sound at a time through MediaPlayer. Starting a new sound stops the one playing.
 */
public class AudioPlayer {

    private MediaPlayer mPlayer;

    /**
     * A preview loops until stopPlaying (e.g. while a button is held); otherwise the sound plays
     * once and the listener, if any, hears its end.
     */
    public void startPlaying(Activity activity, Uri uri, final MediaPlayer.OnCompletionListener listener, boolean isPreview) {
        stopPlaying();
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(activity, uri);
            mPlayer.setLooping(isPreview);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlaying();
                    if (listener != null) {
                        listener.onCompletion(mp);
                    }
                }
            });
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            stopPlaying();
        }
    }

    public void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
