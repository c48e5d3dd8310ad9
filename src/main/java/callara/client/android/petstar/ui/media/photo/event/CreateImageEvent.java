package callara.client.android.petstar.ui.media.photo.event;

import java.io.File;

/**
 * 图片生成成功事件
 */
public class CreateImageEvent {

    /**
     * Despite its name, bitmap holds the created image file, not a Bitmap.
     */
    public final File bitmap;
    public long eventKey;

    public CreateImageEvent(long eventKey, File bitmap) {
        this.bitmap = bitmap;
        this.eventKey = eventKey;
    }

}
