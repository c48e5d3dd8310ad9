/*
 * Builds an androidamap route URI from the user's place to a shop or to a pet's place and opens it
 * with ACTION_VIEW. If no app handles that scheme, a toast says there is no map app. The two
 * public overloads only pull coordinates and a name from their beans into the private builder.
 */
package callara.client.android.petstar.ui.location.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import callara.client.android.library.http.bean.BusinessInfoBean;
import callara.client.android.library.http.bean.PetLocationBean;
import callara.client.android.library.location.ClientLocation;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.utils.ToastUtils;

/**
 * Hands a route to the device's map app: from the user's place to the shop, or to the pet.
 */
public class NavigationUtils {

    public static void navigation(Activity activity, ClientLocation from, BusinessInfoBean to) {
        navigation(activity, from, to.getLatLng().latitude, to.getLatLng().longitude, to.name);
    }

    public static void navigation(Activity activity, ClientLocation from, PetLocationBean to) {
        navigation(activity, from, to.getLat(), to.getLng(), to.address);
    }

    private static void navigation(Activity activity, ClientLocation from, double toLat, double toLng, String toName) {
        // Names go through Uri.encode, since they may hold spaces or non-ASCII text; coordinates
        // go in as Java's decimal text. The start name is from's toString.
        Uri uri = Uri.parse("androidamap://route?sourceApplication=" + Uri.encode(PetStringUtil.getString(R.string.app_name))
                + "&slat=" + from.latitude + "&slon=" + from.longitude + "&sname=" + Uri.encode(from.toString())
                + "&dlat=" + toLat + "&dlon=" + toLng + "&dname=" + Uri.encode(toName) + "&dev=0&t=0");
        try {
            // ActivityNotFoundException here means no installed app takes this URI scheme.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(activity, PetStringUtil.getString(R.string.no_map_app));
        }
    }
}
