/*
 * Opens the nearby walks list with wx-lily and then the 420m walk, checking that its track is
 * drawn from the backend's data. The map must show one polyline of four points and two markers,
 * the loading view must be hidden, and Share must open a panel offering WeChat. A second test
 * removes walk 2 from the backend before opening the 330m walk, and expects the loading view to
 * stay visible with the failure text. openList is the shared path to the list.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.google.gson.JsonObject;

import org.junit.Test;

import callara.client.android.petstar.R;
import callara.client.android.server.PetServer;

import java.util.Iterator;

/** A walk's detail with its track from the backend, and sharing it. */
public class JobWalkDetailTest extends AppTest {

    @Test
    public void trackFromTheBackendAndSharePanel() throws Exception {
        openList();
        host.step("click:420m");
        host.run(2000);
        AMap map = ((MapView) host.topActivity().findViewById(R.id.mapview)).getMap();
        assertEquals(4, map.getPolylines().get(0).getPoints().size());
        // its start and end
        assertEquals(2, map.getMarkers().size());
        assertEquals(View.GONE, host.topActivity().findViewById(R.id.loadingView).getVisibility());

        host.step("click:Share");
        host.run(500);
        assertNotNull(host.findView("WeChat"));
    }

    @Test
    public void walkNoLongerThereIsToldOf() throws Exception {
        openList();
        // The lock on the backend data is held while its walks list changes. Entries are removed
        // through the iterator, because removing from the list directly during the loop would
        // throw ConcurrentModificationException.
        synchronized (PetServer.getData()) {
            for (Iterator<JsonObject> walks = PetServer.getData().list("walks").iterator(); walks.hasNext(); ) {
                if (walks.next().get("walkId").getAsLong() == 2) {
                    walks.remove();
                }
            }
        }
        // The 330m row is expected to be walk 2, the one just removed.
        host.step("click:330m");
        host.run(2000);
        // no track to show: the failure stands in the map's place, with a retry
        assertEquals(View.VISIBLE, host.topActivity().findViewById(R.id.loadingView).getVisibility());
        assertNotNull(host.findView("The walk could not be loaded"));
    }

    private void openList() throws Exception {
        openStartScreen();
        signIn("WeChat", "wx-lily");
        host.step("open:WalkNearListActivity");
        host.run(2000);
    }
}
