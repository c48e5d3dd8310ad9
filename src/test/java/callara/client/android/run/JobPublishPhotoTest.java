/*
 * Collects every MediaPlayer created while the test runs, picks the Meow funny voice and checks
 * that the newest player was given meow.wav from the app's files dir and was started. It then
 * takes a picture, goes through prettify and publishes it.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;

import android.media.MediaPlayer;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import callara.client.android.petstar.ui.media.photo.inside.PhotoPrettifyActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A funny voice chosen and played, a picture taken with the camera and published. */
public class JobPublishPhotoTest extends PublishTest {

    @Test
    public void cameraPictureWithFunnyVoice() throws Exception {
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // The create listener is set on ShadowMediaPlayer itself, so players made anywhere in the
        // app are collected; the last one added is taken as the one the Meow tap made.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        openPicker();
        host.step("click:Photo");
        host.run(1500);
        host.step("click:Funny voices");
        host.run(1000);
        host.step("click:Meow");
        host.run(500);
        ShadowMediaPlayer player = players.get(players.size() - 1);
        File meow = new File(host.topActivity().getFilesDir(), "sounds/meow.wav");
        assertEquals(DataSource.toDataSource(host.topActivity(), Uri.fromFile(meow)), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        host.step("click:take_pic");
        host.run(2000);
        assertEquals(PhotoPrettifyActivity.class, host.topActivity().getClass());
        host.step("click:Next");
        host.run(2000);
        publish("Say cheese", 1);
    }
}
