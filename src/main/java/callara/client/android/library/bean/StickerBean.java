package callara.client.android.library.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A sticker of a sticker group; image is the URL of its picture.
 */
public class StickerBean implements Serializable {
    private static final long serialVersionUID = -5826349771404851237L;

    @Expose
    public long id;
    @Expose
    public String image;
}
