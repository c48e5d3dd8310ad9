/*
 * Checks what each launch shows after the launcher screen. On a first launch the launcher is
 * full-screen and then hands over to a four-page guide, whose last page leads to the start screen.
 * When the stored first-open version is set back, a what's-new guide appears instead. In both
 * tests a further launch goes straight to the start screen, so each guide shows only once.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.guide.GuideActivity;
import callara.client.android.petstar.ui.guide.GuideVersionActivity;
import callara.client.android.petstar.ui.login.LauncherActivity;
import callara.client.android.petstar.ui.login.StartActivity;
import callara.client.android.utils.ClientUtils;

/** The launcher, then the start screen with the guide on the first launch only. */
public class JobGuideTest extends AppTest {

    @Test
    public void firstLaunchShowsGuideOverStartScreenLaterOnesNot() throws Exception {
        host.launch();
        host.run(2800);
        assertEquals(LauncherActivity.class, host.topActivity().getClass());
        // The bitwise AND is non-zero only when FLAG_FULLSCREEN is set on the launcher's window.
        assertTrue((host.topActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        host.run(400);
        assertEquals(GuideActivity.class, host.topActivity().getClass());
        ViewPager pager = (ViewPager) host.topActivity().findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // Three swipes move the pager from page 0 to the last page, index 3 of 4.
        for (int i = 0; i < 3; i++) {
            host.step("swipe");
            host.run(500);
        }
        assertEquals(3, pager.getCurrentItem());
        host.step("click:guide_enter_button");
        host.run(200);
        assertEquals(StartActivity.class, host.topActivity().getClass());

        host.launch();
        host.run(3500);
        assertEquals(StartActivity.class, host.topActivity().getClass());
    }

    @Test
    public void upgradeShowsWhatsNewGuide() throws Exception {
        // With the stored first-open version set back, this launch takes the what's-new path
        // rather than the first-launch guide.
        ClientUtils.setFirstOpenAppVersion(RuntimeEnvironment.getApplication(), "all", 0, false);
        host.launch();
        host.run(3500);
        assertEquals(GuideVersionActivity.class, host.topActivity().getClass());
        host.run(2500);
        host.step("click:enter_button");
        host.run(200);
        assertEquals(StartActivity.class, host.topActivity().getClass());
        host.launch();
        host.run(3500);
        assertEquals(StartActivity.class, host.topActivity().getClass());
    }
}
