/*
 * Launches the video preview for a share built in the test, with the video type and a server file
 * path. It checks that the first child of content_layout is a PlayVideoView that is playing, and
 * that a click on root then leaves the preview for the main screen.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;

import callara.client.android.library.bean.ShareBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.main.MainActivity;
import callara.client.android.petstar.ui.shares.VideoSharePreviewActivity;
import callara.client.android.petstar.ui.video.PlayVideoView;

/** A video share played full screen; a tap closes it. */
public class JobVideoPreviewTest extends ShareTest {

    @Test
    public void playsUntilTapped() throws Exception {
        ShareBean share = new ShareBean();
        share.type = ShareBean.TYPE_VIDEO;
        share.url = "/files/seed/share_30004.mp4";
        VideoSharePreviewActivity.launch(signInAsLily(), share);
        host.run(1500);
        ViewGroup content = (ViewGroup) host.topActivity().findViewById(R.id.content_layout);
        // The cast throws if the first child is not a PlayVideoView.
        assertTrue(((PlayVideoView) content.getChildAt(0)).isPlaying());
        host.step("click:root");
        host.run(500);
        assertEquals(MainActivity.class, host.topActivity().getClass());
    }
}
