/*
 * Checks the nearby walks screen with wx-lily: the weather, the list of walks within reach,
 * opening a walk's track, and the map with its clustered markers and cards. The map tests move the
 * camera with animateCamera and run the host so the screen can fetch walks for the new area. They
 * then look for a marker above latitude 31 to tell that the walks there have arrived.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import org.junit.Test;

import callara.client.android.library.bean.WalkBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.walk.WalkTrackActivity;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;

/** The walks nearby under the weather, a walk's detail, and the walks on the map. */
public class JobWalkNearbyTest extends AppTest {

    @Test
    public void listDetailAndMapClusters() throws Exception {
        openStartScreen();
        signIn("WeChat", "wx-lily");
        host.step("open:WalkNearListActivity");
        host.run(2000);
        assertEquals("18°C", ((TextView) host.topActivity().findViewById(R.id.temperature)).getText().toString());
        // the three walks within reach, newest first; the one in Shanghai is too far
        CommonRcvAdapter<?> walks = (CommonRcvAdapter<?>) ((RecyclerView) host.topActivity().findViewById(R.id.recycler_view)).getAdapter();
        assertEquals(3, walks.getDataCount());
        // Newest first puts walk 1 at the top of the list.
        assertEquals(1, ((WalkBean) walks.getItem(0)).walkId);

        host.step("click:420m");
        host.run(1500);
        assertEquals(WalkTrackActivity.class, host.topActivity().getClass());
        host.step("back");
        host.run(300);

        // The title bar's right image opens the map.
        host.step("click:title_bar_right_image");
        host.run(3000);
        AMap map = ((MapView) host.topActivity().findViewById(R.id.mapview)).getMap();
        // the user, Tom's walk, and Mia's with Tom's older one beside it as one cluster
        assertEquals(3, map.getMarkers().size());
        // Centering on this point and tapping the map opens the cluster there, whose two walks
        // show as two cards.
        map.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(30.2772, 120.159)), null);
        host.run(500);
        host.step("tap:mapview");
        host.run(300);
        ViewPager cards = (ViewPager) host.topActivity().findViewById(R.id.viewPager);
        assertEquals(View.VISIBLE, cards.getVisibility());
        assertEquals(2, cards.getAdapter().getCount());

        // past 2 km the walks there come
        map.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.2316, 121.4748)), null);
        // The 2000 ms run gives the screen time to fetch walks for the area the camera moved to.
        host.run(2000);
        boolean shanghai = false;
        for (Marker marker : map.getMarkers()) {
            // A latitude above 31 marks a walk in the area around 31.23 that the camera moved to.
            shanghai |= marker.getPosition().latitude > 31;
        }
        assertTrue(shanghai);
    }

    @Test
    public void panningInShortStepsFetchesTheAreaReached() throws Exception {
        openStartScreen();
        signIn("WeChat", "wx-lily");
        host.step("open:WalkNearListActivity");
        host.run(2000);
        host.step("click:title_bar_right_image");
        host.run(3000);
        AMap map = ((MapView) host.topActivity().findViewById(R.id.mapview)).getMap();
        // 6 km west of the walk in Shanghai, then there in steps of 1.5 km
        for (double lng = 121.4148; lng < 121.48; lng += 0.0155) {
            map.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.2316, lng)), null);
            // Each step waits 1000 ms so the fetch for that area can finish before the next move.
            host.run(1000);
        }
        boolean shanghai = false;
        for (Marker marker : map.getMarkers()) {
            shanghai |= marker.getPosition().latitude > 31;
        }
        assertTrue(shanghai);
    }
}
