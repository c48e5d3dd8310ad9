/*
 * Requests transient audio focus on the music stream and gives it back, using one shared listener
 * for both calls.
 */
package callara.client.android.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * Takes audio focus while the app records or plays, so other players pause, and gives it back.
 */
public class AudioUtil {

    /**
     * Both calls must pass this same listener, since the AudioManager pairs an abandon with its
     * request by listener; focus changes are ignored.
     */
    private static final AudioManager.OnAudioFocusChangeListener sFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    public static boolean requestFocus(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Any result other than granted yields false.
        return audioManager.requestAudioFocus(sFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public static void abandonAudioFocus(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(sFocusListener);
    }
}
