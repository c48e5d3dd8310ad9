/*
 * Checks the hot-patch flow that runs at app start: fetching a patch from the stub server into the
 * cache dir, passing the newest local patch path to Tinker, recording the patch time, and deleting
 * other patch files on a later run. startApp sets a system property from the test method's name
 * before the app starts, so tests whose names begin with channel run with patch install turned
 * off; resetChannel clears the property afterwards. installedPatch reads the path Tinker stored,
 * or null when there is none.
 */
package callara.client.android.run;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.store.local.sharepre.SystemPreferencesStore;
import callara.client.android.petstar.ProxyApplication;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

/** The hot patch that ProxyApplication fetches at start and hands to Tinker. */
public class JobPatchTest extends AppTest {

    @Rule
    public TestName mName = new TestName();

    @Before
    @Override
    public void startApp() throws Exception {
        // the package channel is read once, when the app starts
        System.setProperty("petstar.channel.installPatch", String.valueOf(!mName.getMethodName().startsWith("channel")));
        super.startApp();
    }

    @After
    public void resetChannel() {
        System.clearProperty("petstar.channel.installPatch");
    }

    @Test
    public void newPatchIsDownloadedThenNewestLocalOneHandedOver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.run(5000);
        File patch1 = new File(app.getCacheDir(), "16112400_1.patch");
        // The cached file must be byte-for-byte equal to the seed file that the stub server
        // serves.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/seed/16112400_1.patch").toPath()), Files.readAllBytes(patch1.toPath()));
        assertEquals(patch1.getAbsolutePath(), installedPatch(app));
        assertEquals(1700000000000L, SystemPreferencesStore.getInstance().getLastApkPatchTime(app));

        // the next start: no newer patch on the server
        File patch3 = new File(app.getCacheDir(), "16112400_3.patch");
        // Patches _3 and _2 are written by hand beside _1; the rerun should hand over _3 and leave
        // it as the only .patch file in the cache dir.
        Files.write(patch3.toPath(), new byte[]{3});
        Files.write(new File(app.getCacheDir(), "16112400_2.patch").toPath(), new byte[]{2});
        // loadApkPatch is private, so it is reached by reflection and invoked on
        // BaseApplication.appLike, which has to be a ProxyApplication for the call to succeed.
        Method loadApkPatch = ProxyApplication.class.getDeclaredMethod("loadApkPatch");
        loadApkPatch.setAccessible(true);
        loadApkPatch.invoke(BaseApplication.appLike);
        host.run(2000);
        assertEquals(patch3.getAbsolutePath(), installedPatch(app));
        assertEquals(Arrays.asList("16112400_3.patch"), Arrays.asList(app.getCacheDir().list(new java.io.FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".patch");
            }
        })));
    }

    @Test
    public void channelWithoutPatchesFetchesNone() throws Exception {
        host.run(5000);
        assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), "16112400_1.patch").exists());
        assertNull(installedPatch(RuntimeEnvironment.getApplication()));
    }

    private static String installedPatch(Application app) {
        return app.getSharedPreferences("tinker_patch_info", 0).getString("patch_path", null);
    }
}
