// Stand-in for AMap's MarkerOptions (the AMap SDK isn't served).
package com.amap.api.maps.model;

public class MarkerOptions {
    LatLng mPosition;
    float mAnchorU = 0.5f;
    float mAnchorV = 1f;
    BitmapDescriptor mIcon;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    /** The point of the icon that sits on the position, as fractions of its width and height. */
    public MarkerOptions anchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }
}
