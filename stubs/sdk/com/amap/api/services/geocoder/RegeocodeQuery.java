// Stand-in for AMap's RegeocodeQuery (the AMap SDK isn't served): a point to name.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint mPoint;

    /** radius (metres) and type (GeocodeSearch.AMAP...) are taken as given. */
    public RegeocodeQuery(LatLonPoint point, float radius, String type) {
        mPoint = point;
    }

    public LatLonPoint getPoint() {
        return mPoint;
    }
}
