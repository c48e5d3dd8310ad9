// Stand-in for AMap's CircleOptions (the AMap SDK isn't served).
package com.amap.api.maps.model;

public class CircleOptions {
    LatLng mCenter;
    double mRadius;
    int mFillColor;

    public CircleOptions center(LatLng center) {
        mCenter = center;
        return this;
    }

    /** In metres. */
    public CircleOptions radius(double radius) {
        mRadius = radius;
        return this;
    }

    /** The stand-in map draws no outline. */
    public CircleOptions strokeWidth(float width) {
        return this;
    }

    public CircleOptions fillColor(int color) {
        mFillColor = color;
        return this;
    }
}
