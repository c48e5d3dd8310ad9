// Stand-in for AMap's GeocodeSearch (the AMap SDK isn't served; its search is a remote service):
// it names a point with the device's own geocoder (android.location.Geocoder), in AMap's order.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private final Context mContext;

    public GeocodeSearch(Context context) {
        mContext = context;
    }

    /** Blocks; throws when the place can't be named (no connection, or nothing known there). */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws IOException {
        List<Address> addresses = new Geocoder(mContext).getFromLocation(query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1);
        if (addresses == null || addresses.isEmpty()) {
            throw new IOException("no address here");
        }
        Address address = addresses.get(0);
        String street = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getThoroughfare();
        String format = TextUtils.join(" ", new String[]{nonNull(address.getAdminArea()), nonNull(address.getLocality()), nonNull(street)}).trim();
        return new RegeocodeAddress(address.getAdminArea(), address.getLocality(), address.getSubLocality(), format);
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
