package callara.client.android.petstar.ui.video;

import android.content.Context;
import android.net.Uri;

/**
 * Plays one video at a volume, once or over and over.
 */
public class PlayVideoView extends VideoView {

    public PlayVideoView(Context context) {
        super(context);
    }

    public void setVideoURI(Uri uri, float volume) {
        setVideoURI(uri, false, volume);
    }

    public void setVideoURI(Uri uri, boolean isLooping, float volume) {
        setLooping(isLooping);
        setVolumn(volume);
        setVideoURI(uri);
    }
}
