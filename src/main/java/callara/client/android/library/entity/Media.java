package callara.client.android.library.entity;

/**
 * A picture or video on the device: its file, its thumbnail file (or null) and its MIME type.
 */
public class Media {
    public String path;
    public String thumb;
    public String mimeType;

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }
}
