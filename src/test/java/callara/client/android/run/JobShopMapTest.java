/*
 * Opens the shops map from the city shops list and checks clustering, the card pager and
 * refetching as the camera moves. The first test taps the map for a one-card pager, jumps to
 * Shanghai, expects the cards hidden and markers north of latitude 31, then toggles back to the
 * list. The second pans in short steps along the Hangzhou to Shanghai line and expects Shanghai
 * shops to arrive. The third filters to Boarding first and expects only the user and boarding-shop
 * clusters.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import com.google.gson.JsonObject;

import org.junit.Test;

import callara.client.android.petstar.R;
import callara.client.android.server.PetServer;

import java.util.HashSet;
import java.util.Set;

/** The shops on the map, in clusters, with the user and the shop cards. */
public class JobShopMapTest extends AppTest {

    @Test
    public void clustersCardsAndRefetchAsTheCameraMoves() throws Exception {
        JobCityShopsTest.openShops(this);
        host.step("click:title_bar_right_image");
        host.run(3000);
        AMap map = ((MapView) host.topActivity().findViewById(R.id.mapview)).getMap();
        // on the nearest shop, zoomed in; the user's pulsing rings
        assertEquals(15, map.getCameraPosition().zoom, 0);
        // More than two markers are expected, so clusters show besides the user's marker.
        assertTrue(map.getMarkers().size() > 2);
        assertFalse(map.getCircles().isEmpty());

        host.step("tap:mapview");
        host.run(300);
        ViewPager cards = (ViewPager) host.topActivity().findViewById(R.id.viewPager);
        assertEquals(View.VISIBLE, cards.getVisibility());
        assertEquals(1, cards.getAdapter().getCount());

        // past 3 km the shops around the new centre come
        map.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.2304, 121.4737)), null);
        host.run(2000);
        assertEquals(View.GONE, cards.getVisibility());
        boolean shanghai = false;
        for (Marker marker : map.getMarkers()) {
            // Any marker north of latitude 31 counts as a Shanghai shop; markers around the user
            // sit near 30.27.
            shanghai |= marker.getPosition().latitude > 31;
        }
        assertTrue(shanghai);

        host.step("click:title_bar_right_image");
        host.run(300);
        // The title bar button toggles back, hiding the map.
        assertEquals(View.GONE, host.topActivity().findViewById(R.id.near_map).getVisibility());
    }

    @Test
    public void panningInShortStepsFetchesTheShopsReached() throws Exception {
        JobCityShopsTest.openShops(this);
        host.step("click:title_bar_right_image");
        host.run(3000);
        AMap map = ((MapView) host.topActivity().findViewById(R.id.mapview)).getMap();
        // on the way to Shanghai, from where the nearest shops are all in Hangzhou, 2.5 km a step
        for (double way = 0.445; way < 0.51; way += 0.015) {
            // way moves along a line from the user's place (30.2741, 120.1551) at 0 to the
            // Shanghai centre (31.2304, 121.4737) at 1. The loop takes way 0.445, 0.46, 0.475,
            // 0.49 and 0.505. That is five moves, each of about 0.01434 degrees of latitude and
            // 0.01978 of longitude, so the camera ends near 30.757, 120.821.
            map.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.2741 + 0.9563 * way, 120.1551 + 1.3186 * way)), null);
            // Each step waits for the camera to settle and any fetch to land before the next move.
            host.run(1000);
        }
        boolean shanghai = false;
        for (Marker marker : map.getMarkers()) {
            shanghai |= marker.getPosition().latitude > 31;
        }
        assertTrue(shanghai);
    }

    @Test
    public void mapOpenedAfterAFilterChangeShowsTheFilteredShops() throws Exception {
        JobCityShopsTest.openShops(this);
        host.step("click:classify_filter");
        host.run(500);
        host.step("click:Boarding");
        host.run(1500);
        host.step("click:title_bar_right_image");
        host.run(3000);
        AMap map = ((MapView) host.topActivity().findViewById(R.id.mapview)).getMap();
        // the user, and clusters that stand at boarding shops only
        Set<String> boarding = new HashSet<String>();
        for (JsonObject shop : PetServer.getData().list("shops")) {
            // The test takes categoryId 4 as the Boarding category picked above.
            if (shop.get("categoryId").getAsInt() == 4) {
                // The key is built the same way as from a marker position: lat and lng divided by
                // 1e6 and joined by a comma. A boarding shop's marker therefore matches its string
                // exactly.
                boarding.add(shop.get("lat").getAsLong() / 1e6 + "," + shop.get("lng").getAsLong() / 1e6);
            }
        }
        assertTrue(map.getMarkers().size() > 1);
        for (Marker marker : map.getMarkers()) {
            LatLng position = marker.getPosition();
            // The 30.2741 latitude admits the user's marker; every other marker must sit on a
            // boarding shop.
            assertTrue(position.latitude == 30.2741 || boarding.contains(position.latitude + "," + position.longitude));
        }
    }
}
