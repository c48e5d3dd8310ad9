package callara.client.android.run;

import com.facebook.soloader.SoLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import callara.client.android.library.WebUrlConfig;
import callara.client.android.server.PetServer;

import java.io.File;

/**
 * Base of the job tests: the backend replacement on 127.0.0.1, the app's server setting pointed
 * at it, then the app's real Application (built lazily, after Fresco's SoLoader is in test mode)
 * and the host that plays the device and the user's hands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
// as the start command: under the legacy graphics windows stay GONE, so Fresco's views load nothing
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTest {

    protected AppHost host;

    @Before
    public void startApp() throws Exception {
        System.setProperty(WebUrlConfig.SERVER_URL_PROPERTY, PetServer.start(0));
        SoLoader.setInTestMode();
        host = new AppHost(RuntimeEnvironment.getApplication(),
                new File("target/test-screens/" + getClass().getSimpleName()));
    }

    @After
    public void stopServer() {
        PetServer.stop();
    }
}
