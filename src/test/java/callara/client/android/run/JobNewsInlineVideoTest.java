/*
 * Starts a video news in place in the News tab list, then checks where the player overlay sits,
 * the backend's view count, full screen inside MainActivity, and that scrolling the row away hides
 * and stops the player. The same MainActivity, overlay layout and video view are held across all
 * steps, so each assert reads the live views after host.run. findNews looks up a news record in
 * PetServer's data and is also used by other news tests.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;

import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.main.MainActivity;
import callara.client.android.petstar.ui.video.UniversalVideoView;
import callara.client.android.server.PetServer;

/** A video news plays in place in the News tab. */
public class JobNewsInlineVideoTest extends AppTest {

    @Test
    public void videoPlaysInPlaceGoesFullScreenAndStopsWhenScrolledAway() throws Exception {
        openStartScreen();
        signIn("WeChat", null);
        host.step("click:News");
        host.run(1500);
        MainActivity main = (MainActivity) host.topActivity();
        View videoLayout = main.findViewById(R.id.video_layout);
        UniversalVideoView videoView = (UniversalVideoView) main.findViewById(R.id.videoView);
        View picture = host.findView("Play").findViewById(R.id.news_video_picture);
        host.step("click:Play");
        host.run(1500);
        assertTrue(videoView.isPlaying());
        // the player lies over the row's picture, and the backend counted the play
        assertEquals(picture.getHeight(), videoLayout.getHeight());
        int[] pictureLocation = new int[2];
        int[] videoLocation = new int[2];
        picture.getLocationOnScreen(pictureLocation);
        videoLayout.getLocationOnScreen(videoLocation);
        assertEquals(pictureLocation[1], videoLocation[1]);
        // Read straight from the server's news list, so the count reflects the play that the app
        // reported.
        assertEquals(513, findNews(201).get("viewsNum").getAsInt());

        main.findViewById(R.id.media_full_screen).performClick();
        host.run(500);
        // Here full screen stays inside MainActivity: the bottom bar hides and a tip shows, and
        // back brings the bar back without stopping playback.
        assertFalse(main.findViewById(R.id.main_bottom_bar).isShown());
        assertTrue(main.findViewById(R.id.news_video_fullscreen_tip).isShown());
        host.step("back");
        host.run(500);
        assertTrue(main.findViewById(R.id.main_bottom_bar).isShown());
        assertTrue(videoView.isPlaying());

        host.step("swipe:up");
        host.run(1000);
        assertEquals(View.GONE, videoLayout.getVisibility());
        assertFalse(videoView.isPlaying());
    }

    static JsonObject findNews(long newsId) {
        // Locks the same object that tests lock before changing the news list, so the scan does
        // not overlap such a change; it returns null when no record has that newsId.
        synchronized (PetServer.getData()) {
            for (JsonObject news : PetServer.getData().list("news")) {
                if (news.get("newsId").getAsLong() == newsId) {
                    return news;
                }
            }
        }
        return null;
    }
}
