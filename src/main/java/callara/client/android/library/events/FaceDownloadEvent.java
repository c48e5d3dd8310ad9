package callara.client.android.library.events;

import callara.client.android.library.bean.FaceBean;

/**
 * Tags the download of a face's file, so that screens following all downloads know it.
 */
public class FaceDownloadEvent {

    public final FaceBean face;

    public FaceDownloadEvent(FaceBean face) {
        this.face = face;
    }
}
