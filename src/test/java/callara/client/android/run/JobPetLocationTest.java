package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

import org.junit.Test;

import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.hardware.beibei.HardwareMainActivity;
import callara.client.android.server.PetServer;

/** The tracker's place of a pet, its battery and address; the user; a stale place. */
public class JobPetLocationTest extends AppTest {

    @Test
    public void petPlaceMeRefreshAndStaleRecheck() throws Exception {
        openTracker(this);
        AMap map = ((MapView) host.topActivity().findViewById(R.id.mapview)).getMap();
        // Mochi's device reports now: its pin with its pulsing rings, battery and address
        assertEquals("Live location is on", toast());
        assertEquals(30.2763, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(2, map.getMarkers().size());
        assertFalse(map.getCircles().isEmpty());
        assertEquals(View.VISIBLE, host.topActivity().findViewById(R.id.location_power_layout).getVisibility());
        assertEquals("Hangzhou", ((TextView) host.topActivity().findViewById(R.id.city)).getText().toString());
        assertTrue(PetServer.getData().list("devices").get(0).has("realTime"));

        host.step("click:location_me_layout");
        host.run(1500);
        assertEquals(4, map.getMarkers().size());
        assertEquals(30.2741, map.getCameraPosition().target.latitude, 1e-6);
        host.step("click:location_pet_layout");
        host.run(1500);
        assertEquals("Location refreshed", toast());

        // Biscuit's tracker is off: its last place, no battery, and after 30 s the word that it is old
        host.step("click:public_pet_icon");
        host.run(300);
        host.step("click:Biscuit");
        host.run(2000);
        assertEquals(View.GONE, host.topActivity().findViewById(R.id.location_power_layout).getVisibility());
        host.run(30000);
        assertEquals("The tracker has not reported for a while: this is its last known place", toast());
    }

    @Test
    public void petWithoutPhotoStillGetsItsAddress() throws Exception {
        // Mochi's photo is missing on the server: its pin's avatar can't be downloaded
        PetServer.getData().getUser(10001).getAsJsonArray("pets").get(0).getAsJsonObject()
                .addProperty("icon", "/files/seed/none.png");
        openTracker(this);
        assertNull(host.shownDialog());
        assertEquals("Hangzhou", ((TextView) host.topActivity().findViewById(R.id.city)).getText().toString());
    }

    @Test
    public void switchingPetsOfflineWhileTheRingsPulse() throws Exception {
        openTracker(this);
        // the backend can't be reached any more: Biscuit, with no stored place, has none to show
        PetServer.stop();
        host.step("click:public_pet_icon");
        host.run(300);
        host.step("click:Biscuit");
        host.run(3000);
        assertEquals(HardwareMainActivity.class, host.topActivity().getClass());
    }

    /** Lily opens her tracker from the smart products. */
    static void openTracker(AppTest test) throws Exception {
        test.openStartScreen();
        test.signIn("WeChat", "wx-lily");
        test.host.step("click:Services");
        test.host.run(300);
        test.host.step("click:Smart products");
        test.host.run(1500);
        test.host.step("click:Beibei tracker");
        test.host.run(2500);
    }
}
