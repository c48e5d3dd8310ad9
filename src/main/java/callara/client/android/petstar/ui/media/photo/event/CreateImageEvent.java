/*
 * Pairs a generated image file with a numeric key; the file is final, the key mutable.
 */
package callara.client.android.petstar.ui.media.photo.event;

import java.io.File;

/**
 * 图片生成成功事件
 */
public class CreateImageEvent {

    public final File file;
    public long eventKey;

    public CreateImageEvent(long eventKey, File file) {
        this.file = file;
        this.eventKey = eventKey;
    }

}
