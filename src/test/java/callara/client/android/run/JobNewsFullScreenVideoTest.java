/*
 * Plays a news video inline on its detail screen, switches to full screen and back, and checks by
 * position that playback carries over each way. The inline whole second is read after about five
 * seconds of play. The full-screen view must then be playing at least one second past that. On
 * return, the same inline view must resume at or after the full-screen position rounded down to
 * whole seconds, and less than 1.5 s past it.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.news.NewsVideoDetailActivity;
import callara.client.android.petstar.ui.news.NewsVideoFullScreenActivity;
import callara.client.android.petstar.ui.video.UniversalVideoView;

/** A news video full screen goes on inline where it was left. */
public class JobNewsFullScreenVideoTest extends AppTest {

    @Test
    public void fullScreenStartsAtTheInlineSecondAndHandsItsPositionBack() throws Exception {
        openStartScreen();
        signIn("WeChat", null);
        host.step("click:News");
        host.run(1500);
        host.step("click:Mochi meets the snow");
        host.run(5000);
        assertEquals(NewsVideoDetailActivity.class, host.topActivity().getClass());
        UniversalVideoView inline = (UniversalVideoView) host.topActivity().findViewById(R.id.videoView);
        int second = inline.getCurrentPosition() / 1000;
        assertTrue(second >= 4);

        host.topActivity().findViewById(R.id.media_full_screen).performClick();
        host.run(3000);
        assertEquals(NewsVideoFullScreenActivity.class, host.topActivity().getClass());
        UniversalVideoView fullScreen = (UniversalVideoView) host.topActivity().findViewById(R.id.videoView);
        assertTrue(fullScreen.isPlaying());
        int position = fullScreen.getCurrentPosition();
        // For example, an inline position of 4.7 s gives second 4, so after its 3 s run the
        // full-screen position must be at least 5000 ms.
        assertTrue(position >= second * 1000 + 1000);

        host.topActivity().findViewById(R.id.media_full_screen).performClick();
        host.run(300);
        assertEquals(NewsVideoDetailActivity.class, host.topActivity().getClass());
        assertTrue(inline.isPlaying());
        assertTrue(inline.getCurrentPosition() >= position / 1000 * 1000);
        assertTrue(inline.getCurrentPosition() < position + 1500);
    }
}
