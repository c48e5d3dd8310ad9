package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import org.junit.Test;

import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.hardware.beibei.HardwareTrackActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** A pet's track of a day, played; a day without one shows the user's place. */
public class JobDailyTrackTest extends AppTest {

    @Test
    public void dayFromTheCalendarPlayedThenTodayWithoutPoints() throws Exception {
        JobPetLocationTest.openTracker(this);
        host.step("click:Track");
        host.run(2000);
        assertEquals(HardwareTrackActivity.class, host.topActivity().getClass());
        AMap map = ((MapView) host.topActivity().findViewById(R.id.mapview)).getMap();
        // today Mochi has no track yet: the map goes to the user
        assertEquals(30.2741, map.getCameraPosition().target.latitude, 1e-6);

        // yesterday, picked in the calendar, is loaded
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        host.step("click:Calendar");
        host.run(500);
        host.step("click:" + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime()));
        host.run(2000);
        assertEquals(25, map.getPolylines().get(0).getPoints().size());
        // start, end and the pet
        assertEquals(3, map.getMarkers().size());

        host.step("click:Play");
        host.run(1000);
        assertTrue(host.findView("Pause") != null);
        // the pet leaves the start and has not reached the end (it steps on a background thread, each 200 ms)
        List<LatLng> points = map.getPolylines().get(0).getPoints();
        boolean moved = false;
        for (int i = 0; i < 20 && !moved; i++) {
            Thread.sleep(100);
            host.run(100);
            for (Marker marker : map.getMarkers()) {
                double latitude = marker.getPosition().latitude;
                moved |= latitude != points.get(0).latitude && latitude != points.get(points.size() - 1).latitude;
            }
        }
        assertTrue(moved);

        host.step("click:" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        host.run(2000);
        assertTrue(map.getPolylines().isEmpty());
    }
}
