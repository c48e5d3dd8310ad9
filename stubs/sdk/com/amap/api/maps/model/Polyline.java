// Stand-in for AMap's Polyline (the AMap SDK isn't served): a line through points on the map.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final AMap mAMap;
    private final PolylineOptions mOptions;

    public Polyline(AMap map, PolylineOptions options) {
        mAMap = map;
        mOptions = options;
    }

    public synchronized List<LatLng> getPoints() {
        return new ArrayList<LatLng>(mOptions.mPoints);
    }

    public synchronized void setPoints(List<LatLng> points) {
        mOptions.mPoints.clear();
        mOptions.mPoints.addAll(points);
        mAMap.invalidate();
    }

    /** In pixels. */
    public float getWidth() {
        return mOptions.mWidth;
    }

    public int getColor() {
        return mOptions.mColor;
    }

    public void remove() {
        mAMap.remove(this);
    }
}
