/*
 * Drives the device walk screen from start to finish. A user whose tracker is on opens a fence
 * walk, tries the Bluetooth mode, is asked for location services before sending the walk to the
 * background, and then leaves. A user whose pets wear no tracker is turned away. Each stage is
 * checked both on screen and in the server's stored device list, where a walk shows up as a
 * "walking" field on the first device.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.hardware.beibei.HardwareMainActivity;
import callara.client.android.petstar.ui.hardware.beibei.HardwareWalkActivity;
import callara.client.android.petstar.ui.hardware.beibei.manager.HardwareManager;
import callara.client.android.server.PetServer;

/** A device walk of the pet whose tracker is on, by fence or Bluetooth, and its end. */
public class JobDeviceWalkTest extends AppTest {

    @Test
    public void fenceWalkBluetoothModeAndClose() throws Exception {
        JobPetLocationTest.openTracker(this);
        host.step("click:Walk");
        host.run(2000);
        assertEquals(HardwareWalkActivity.class, host.topActivity().getClass());
        // Biscuit's tracker is off: Mochi alone walks, within its fence
        assertEquals(View.INVISIBLE, host.topActivity().findViewById(R.id.choice_pet_point).getVisibility());
        assertNotNull(host.findView("Mochi is walking within a 100 m fence"));
        // Starting the walk adds a "walking" field to the first stored device; the end of the test
        // checks that leaving removes it again.
        assertTrue(PetServer.getData().list("devices").get(0).has("walking"));

        host.step("click:Bluetooth walk");
        host.run(500);
        assertNotNull(host.findView("Bluetooth is off: tap here to turn it on and walk Mochi"));
        host.step("click:Fence walk");
        host.run(500);

        // to the background only with location services on
        host.step("gps:off");
        host.step("click:Background");
        host.run(300);
        assertNotNull(host.findView("Turn on location services to keep the walk going in the background."));
        host.step("click:Cancel");
        host.run(1000);

        // Close only asks for confirmation; Leave ends the walk, after which both the server field
        // and the manager's running flag must be cleared.
        host.step("click:Close");
        host.run(300);
        host.step("click:Leave");
        host.run(1000);
        assertEquals(HardwareMainActivity.class, host.topActivity().getClass());
        assertFalse(PetServer.getData().list("devices").get(0).has("walking"));
        assertFalse(HardwareManager.getInstance().isWalkRunning());
    }

    @Test
    public void noPetWithATrackerClosesTheWalk() throws Exception {
        openStartScreen();
        signIn("Facebook", "fb-tom");
        // The walk screen is opened directly, without the tracker screen, so the activity itself
        // must find that no pet has a tracker and close.
        host.step("open:HardwareWalkActivity");
        host.run(1500);
        assertEquals("None of your pets wears a tracker yet", toast());
        assertFalse(host.topActivity() instanceof HardwareWalkActivity);
    }
}
