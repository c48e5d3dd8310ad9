/*
 * Publishes a video made in one of two ways and checks the published share each time. The video is
 * either recorded in two holds of 2 s and 1.5 s, or picked from the album and cropped. The share's
 * attachment must have been uploaded, and its isLocalVideo flag must be 0 for the recorded video
 * and 1 for the album one.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;

import org.junit.Test;

import callara.client.android.petstar.ui.media.video.crop.CropVideoActivity;

/** A video recorded in parts, or picked from the album and cropped, published. */
public class JobPublishVideoTest extends PublishTest {

    @Test
    public void recordedVideoWithCover() throws Exception {
        openPicker();
        host.step("click:Video");
        host.run(1500);
        host.step("hold:record=2");
        host.step("hold:record=1.5");
        host.step("click:done");
        host.run(3000);
        // The share record returned by publish names its attachment, which upload must find.
        JsonObject share = publish("Zoomies", 3);
        assertNotNull(upload(share.get("attachment").getAsString()));
        assertEquals(0, share.get("isLocalVideo").getAsInt());
    }

    @Test
    public void albumVideoCropped() throws Exception {
        openPicker();
        host.step("click:Video");
        host.run(1500);
        host.step("click:select");
        host.run(1500);
        host.step("click:image");
        host.run(1500);
        assertEquals(CropVideoActivity.class, host.topActivity().getClass());
        host.step("drag:video_crop_view=0,0.3");
        host.step("click:switch_mode");
        host.step("click:Done");
        host.run(3000);
        JsonObject share = publish("Beach run", 3);
        assertNotNull(upload(share.get("attachment").getAsString()));
        assertEquals(1, share.get("isLocalVideo").getAsInt());
    }
}
