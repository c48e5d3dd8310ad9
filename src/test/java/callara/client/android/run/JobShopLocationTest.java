/*
 * Opens the shop location map for a shop built in the test and checks that the camera sits on the
 * shop at zoom 15, with the shop and user markers. It then re-centres on the user and checks that
 * the navigation intent's query carries both places and the shop name.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import callara.client.android.library.http.bean.BusinessInfoBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.services.cityshop.ShopDetailLocationActivity;

/** A shop's place on the map, the user's, and the way there. */
public class JobShopLocationTest extends AppTest {

    @Test
    public void shopUserLocateMeAndNavigate() throws Exception {
        openStartScreen();
        signIn("WeChat", "wx-lily");
        BusinessInfoBean shop = new BusinessInfoBean();
        shop.id = 3;
        shop.name = "Green Cross Vets";
        // Coordinates are in millionths of a degree: 30262000 gives the 30.262 that the camera
        // check expects.
        shop.lat = 30262000;
        shop.lng = 120140000;
        ShopDetailLocationActivity.launch(host.topActivity(), shop);
        host.run(2000);
        AMap map = ((MapView) host.topActivity().findViewById(R.id.mapview)).getMap();
        assertEquals(30.262, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(15, map.getCameraPosition().zoom, 0);
        // the shop and the user, with the user's rings
        assertEquals(2, map.getMarkers().size());
        assertFalse(map.getCircles().isEmpty());

        host.step("click:location_me");
        host.run(1000);
        // The user's place is at latitude 30.2741.
        assertEquals(30.2741, map.getCameraPosition().target.latitude, 1e-6);

        host.step("click:Navigate");
        // Robolectric records started intents; peekNextStartedActivity reads the one the Navigate
        // click sent.
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        Uri uri = route.getData();
        assertEquals("30.262", uri.getQueryParameter("dlat"));
        // dlat is the shop's latitude and slat is the user's.
        assertEquals("30.2741", uri.getQueryParameter("slat"));
        assertEquals("Green Cross Vets", uri.getQueryParameter("dname"));
    }
}
