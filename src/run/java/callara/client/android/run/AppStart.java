package callara.client.android.run;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import callara.client.android.server.PetServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app as a user would: the backend replacement on 127.0.0.1, then the manifest's
 * Application and MAIN/LAUNCHER activity inside Robolectric. The main looper runs on, so the app
 * moves on by itself; each new screen is printed (its visible texts) and drawn into
 * &lt;screens dir&gt;/NN-Screen.png.
 *
 * <pre>java ... callara.client.android.run.AppStart target/screens [step...]</pre>
 * Steps (as further arguments, or ';'-separated in the environment variable APP_STEPS), run after
 * the first 8 seconds:
 * <ul>
 * <li>wait:S - let the app run S seconds</li>
 * <li>click:X - tap the shown view whose text, description or id name is X</li>
 * <li>swipe - swipe the shown pager to its next page</li>
 * <li>tap:X - touch the middle of the shown view X (a map's marker there, say); drag:X - move a
 * finger across a third of it to the left</li>
 * <li>type:ID=TEXT - type TEXT into the field with id name ID</li>
 * <li>back - press the back key</li>
 * <li>launch - go home and tap the app's icon again (the process stays)</li>
 * <li>network:off, network:on - the device's connection goes off or comes back</li>
 * <li>disable - the backend's operator disables the signed-in account</li>
 * <li>sso - another app asks to sign its user in with the app's account</li>
 * <li>open:Screen[.method][=A,B] - open a screen that nothing in the build opens yet: its public
 * static method (launch when none is named) with the screen on top and the arguments (JSON for a
 * bean or an array)</li>
 * </ul>
 * Each step is followed by 2 seconds of running.
 */
public final class AppStart {

    private AppStart() {
    }

    public static void main(String[] args) throws Exception {
        File screensDir = new File(args.length > 0 ? args[0] : "target/screens");
        List<String> steps = new ArrayList<String>(Arrays.asList(args).subList(Math.min(1, args.length), args.length));
        String envSteps = System.getenv("APP_STEPS");
        if (envSteps != null && !envSteps.trim().isEmpty()) {
            steps.addAll(Arrays.asList(envSteps.trim().split("\\s*;\\s*")));
        }
        System.setProperty("appstart.screens", screensDir.getPath());
        System.setProperty("appstart.steps", String.join("\n", steps));
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }

        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.flush();
        // Robolectric's main thread is not a daemon: exit explicitly
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The app's run inside Robolectric. The Application is built lazily, so that Fresco's
     * SoLoader is in test mode (it has no native libraries here) before the app's onCreate.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public static class Start {

        @Test
        public void start() throws Exception {
            // started in the app's sandbox, so that the host's steps reach its data
            AppHost host = AppHost.start(new File(System.getProperty("appstart.screens")));
            host.launch();
            host.run(8000);
            for (String step : System.getProperty("appstart.steps").split("\n")) {
                if (!step.isEmpty()) {
                    host.step(step);
                    host.run(2000);
                }
            }
            PetServer.stop();
        }
    }
}
