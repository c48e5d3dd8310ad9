// Stand-in for AMap's PolylineOptions (the AMap SDK isn't served).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    final List<LatLng> mPoints = new ArrayList<LatLng>();
    float mWidth = 10;
    int mColor = 0xff000000;

    public PolylineOptions add(LatLng point) {
        mPoints.add(point);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            mPoints.add(point);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        mWidth = width;
        return this;
    }

    /** The stand-in map draws straight segments: at a walk's scale they match the great circle. */
    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }
}
