/*
 * Launches the app twice and expects one pinned shortcut after each launch, so the second launch
 * adds none.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;

import android.content.pm.ShortcutManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The desktop shortcut is added on the first launch only. */
public class JobShortcutTest extends AppTest {

    @Test
    public void shortcutAddedOnFirstLaunchOnly() throws Exception {
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        host.launch();
        host.run(500);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        // The second launch must find the shortcut already there and leave the count at 1.
        host.launch();
        host.run(500);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
    }
}
