// Stand-in for AMap's Circle (the AMap SDK isn't served): a filled circle on the map, its radius in
// metres.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * Holds only centre, radius and fill colour; AMap's Circle also draws an outline, which this stub
 * never draws.
 */
public class Circle {
    private final AMap mAMap;
    private volatile LatLng mCenter;
    private volatile double mRadius;
    private volatile int mFillColor;

    public Circle(AMap map, CircleOptions options) {
        mAMap = map;
        mCenter = options.mCenter;
        mRadius = options.mRadius;
        mFillColor = options.mFillColor;
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public void setCenter(LatLng center) {
        mCenter = center;
        mAMap.invalidate();
    }

    public double getRadius() {
        return mRadius;
    }

    public void setRadius(double radius) {
        mRadius = radius;
        mAMap.invalidate();
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillColor(int color) {
        mFillColor = color;
        mAMap.invalidate();
    }

    public void remove() {
        mAMap.remove(this);
    }
}
