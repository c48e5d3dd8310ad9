package callara.client.android.video.camera;

import android.content.Context;

import java.io.File;

/**
 * Settings of the video recorder: where recordings are kept while they are made.
 */
public class VCamera {

    private String mVideoCachePath;

    /**
     * Starts with the app's cache directory; setVideoCachePath moves it.
     */
    public void initialize(Context context) {
        mVideoCachePath = new File(context.getCacheDir(), "video").getAbsolutePath();
    }

    public void setVideoCachePath(String videoCachePath) {
        mVideoCachePath = videoCachePath;
    }

    public String getVideoCachePath() {
        return mVideoCachePath;
    }
}
