// Stand-in for AMap's Marker (the AMap SDK isn't served): an icon at a position on the map.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;

/**
 * Draws its icon so that the anchor point of the icon sits on the projected position, and tests
 * taps against that same rectangle. With no icon, no position or a recycled bitmap, it neither
 * draws nor takes taps.
 */
public class Marker {
    private final AMap mAMap;
    private final MarkerOptions mOptions;

    public Marker(AMap map, MarkerOptions options) {
        mAMap = map;
        mOptions = options;
    }

    public LatLng getPosition() {
        return mOptions.mPosition;
    }

    public void setPosition(LatLng position) {
        mOptions.mPosition = position;
        mAMap.invalidate();
    }

    public void setIcon(BitmapDescriptor icon) {
        mOptions.mIcon = icon;
        mAMap.invalidate();
    }

    public void remove() {
        mAMap.remove(this);
    }

    public void destroy() {
        mOptions.mIcon = null;
    }

    public void draw(Canvas canvas, Projection projection) {
        RectF bounds = getBounds(projection);
        if (bounds != null) {
            canvas.drawBitmap(mOptions.mIcon.getBitmap(), null, bounds, null);
        }
    }

    public boolean contains(Projection projection, float x, float y) {
        RectF bounds = getBounds(projection);
        return bounds != null && bounds.contains(x, y);
    }

    /** Where the icon lies in the map view; null without icon. */
    private RectF getBounds(Projection projection) {
        if (mOptions.mIcon == null || mOptions.mPosition == null || mOptions.mIcon.getBitmap().isRecycled()) {
            return null;
        }
        Bitmap bitmap = mOptions.mIcon.getBitmap();
        Point point = projection.toScreenLocation(mOptions.mPosition);
        float left = point.x - bitmap.getWidth() * mOptions.mAnchorU;
        float top = point.y - bitmap.getHeight() * mOptions.mAnchorV;
        return new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }
}
