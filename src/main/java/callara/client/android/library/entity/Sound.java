package callara.client.android.library.entity;

import com.google.gson.annotations.Expose;

/**
 * A funny voice for the camera: its name, and the local files of its icon and its sound.
 */
public class Sound {
    @Expose
    public String name;
    @Expose
    public String icon;
    @Expose
    public String fileName;
}
