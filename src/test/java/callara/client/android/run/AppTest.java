package callara.client.android.run;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.LruCache;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import callara.client.android.cache.http.memory.HttpMemoryCacheManager;
import callara.client.android.library.account.AccountManager;
import callara.client.android.petstar.ui.login.StartActivity;
import callara.client.android.petstar.ui.walk.WalkPetManager;
import callara.client.android.server.PetServer;
import callara.client.android.sharelib.ShareUtils;
import callara.client.android.utils.ActivitiesHelper;
import callara.client.android.utils.ClientUtils;

import java.io.File;

/**
 * Base of the job tests: the backend replacement, the app's real Application and the host that
 * plays the device and the user's hands (AppHost.start), as the start command has them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
// as the start command: under the legacy graphics windows stay GONE, so Fresco's views load nothing
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTest {

    protected AppHost host;

    /**
     * The app's singletons outlive a test's application: the screens of an earlier one are gone,
     * the visitor, the SDKs, the image loader and the memory cache start anew.
     */
    @Before
    public void startApp() throws Exception {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        host = AppHost.start(new File("target/test-screens/" + getClass().getSimpleName()));
        Activity stale;
        while ((stale = ActivitiesHelper.getInstance().getTopActivity()) != null) {
            ActivitiesHelper.getInstance().onActivityDestroyed(stale);
        }
        AccountManager.getInstance().logout();
        ShareUtils.INSTANCE = null;
        // no walk goes on from an earlier test's process
        WalkPetManager.getInstance().release();
        // the memory cache is empty, as in a new process
        ReflectionHelpers.<LruCache<?, ?>>getField(HttpMemoryCacheManager.getInstance(), "mCache").evictAll();
    }

    @After
    public void leaveApp() throws Exception {
        ActivitiesHelper.getInstance().closeAll();
        host.run(300);
        AccountManager.getInstance().logout();
        PetServer.stop();
    }

    /** Launches the app with the guides already seen: the start screen. */
    protected void openStartScreen() throws Exception {
        ClientUtils.setFirstOpenAppVersion(RuntimeEnvironment.getApplication(), "all", 350, false);
        host.launch();
        host.run(3500);
        assertEquals(StartActivity.class, host.topActivity().getClass());
    }

    /** Taps the platform's button and allows on its page, as the account given (null: the device's). */
    protected void signIn(String platform, String account) throws Exception {
        host.step("click:" + platform);
        host.run(300);
        if (account != null) {
            host.step("type:account=" + account);
        }
        host.step("click:Allow");
        host.run(1500);
    }

    protected static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
