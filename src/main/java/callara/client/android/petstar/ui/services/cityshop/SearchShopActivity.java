/*
 * A shop search screen titled with the search hint; launch passes the search point as the long
 * extras "lat" and "lng".
 */
package callara.client.android.petstar.ui.services.cityshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * The shop search near a place (lat and lng in millionths of a degree).
 */
public class SearchShopActivity extends PetstarActivity {

    /**
     * Because coordinates are longs in millionths, a point at 30.5 degrees north is passed as a
     * lat of 30500000.
     */
    public static void launch(Activity activity, long lat, long lng) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, SearchShopActivity.class).putExtra("lat", lat).putExtra("lng", lng));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setTitleContent(R.layout.activity_title_only, PetStringUtil.getString(R.string.search_shop_hint));
    }
}
