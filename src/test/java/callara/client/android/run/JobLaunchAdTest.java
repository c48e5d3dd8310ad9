/*
 * Checks the launch ad. The first launch fetches the configuration, saves it in the system
 * preferences and puts the ad image in Fresco's disk cache. The next launch shows the ad with a
 * skip button, and tapping the image opens the web view at the saved redirect link. When the
 * server's configuration has no ads, the second launch shows no skip button and gives the image no
 * controller.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import callara.client.android.library.http.bean.ConfigureBean;
import callara.client.android.library.store.local.sharepre.SystemPreferencesStore;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.login.LauncherActivity;
import callara.client.android.petstar.ui.login.StartActivity;
import callara.client.android.petstar.ui.webview.PublicWebViewActivity;
import callara.client.android.server.PetServer;
import callara.client.android.uilibrary.widget.FrescoImageView;

/** The launch ad that one launch fetches is shown by the next. */
public class JobLaunchAdTest extends AppTest {

    @Test
    public void adFetchedOnceShowsNextLaunchWithSkipAndLink() throws Exception {
        host.launch();
        host.run(5000);
        // The ConfigureBean is read from preferences, so it is the same data the later launches
        // show.
        ConfigureBean saved = SystemPreferencesStore.getInstance().getLaunchAd(RuntimeEnvironment.getApplication());
        assertTrue(saved.ads.get(0).endsWith("/files/seed/launch_ad.png"));
        assertTrue(Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(saved.ads.get(0))));

        host.launch();
        host.run(2000);
        assertEquals(View.VISIBLE, host.topActivity().findViewById(R.id.jump).getVisibility());
        // Skip has to reach the start screen within 100 ms of the tap.
        host.step("click:jump");
        host.run(100);
        assertEquals(StartActivity.class, host.topActivity().getClass());

        host.launch();
        host.run(1000);
        host.step("click:img");
        host.run(200);
        assertEquals(PublicWebViewActivity.class, host.topActivity().getClass());
        // The web view receives the saved redirect link as its "url" extra.
        assertEquals(saved.redirectUrl, host.topActivity().getIntent().getStringExtra("url"));
    }

    @Test
    public void configurationWithoutAdsShowsNoSkip() throws Exception {
        // Removing "ads" before any launch means the first launch saves nothing to show, so the
        // second launch stays plain.
        PetServer.getData().getConfigure().remove("ads");
        host.launch();
        host.run(3500);
        host.launch();
        host.run(2000);
        assertEquals(LauncherActivity.class, host.topActivity().getClass());
        assertEquals(View.GONE, host.topActivity().findViewById(R.id.jump).getVisibility());
        // A null controller means Fresco was never given an image to load.
        assertNull(((FrescoImageView) host.topActivity().findViewById(R.id.img)).getController());
    }
}
