// Stand-in for AMap's Projection (the AMap SDK isn't served): Web Mercator with a world of
// 256 dp x 2^zoom, the camera's target at the middle of the map view.
package com.amap.api.maps;

import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final AMap mAMap;
    private final View mMapView;

    Projection(AMap map, View mapView) {
        mAMap = map;
        mMapView = mapView;
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = mAMap.getCameraPosition();
        double world = getWorldSize(camera.zoom);
        double[] center = toWorld(camera.target, world);
        double[] point = toWorld(latLng, world);
        return new Point((int) Math.round(point[0] - center[0] + getWidth() / 2.0),
                (int) Math.round(point[1] - center[1] + getHeight() / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = mAMap.getCameraPosition();
        double world = getWorldSize(camera.zoom);
        double[] center = toWorld(camera.target, world);
        double x = center[0] + point.x - getWidth() / 2.0;
        double y = center[1] + point.y - getHeight() / 2.0;
        double lng = x / world * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        return new LatLng(lat, lng);
    }

    /** Metres that one pixel spans at the latitude, at the camera's zoom. */
    double getMetresPerPixel(double latitude) {
        return 2 * Math.PI * 6378137 * Math.cos(Math.toRadians(latitude)) / getWorldSize(mAMap.getCameraPosition().zoom);
    }

    double getWorldSize(float zoom) {
        return 256 * mMapView.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    static double[] toWorld(LatLng latLng, double world) {
        double sinLat = Math.sin(Math.toRadians(latLng.latitude));
        return new double[]{(latLng.longitude + 180) / 360 * world,
                (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * world};
    }

    /** The map view's size; the screen's before it is laid out. */
    int getWidth() {
        return mMapView.getWidth() > 0 ? mMapView.getWidth() : mMapView.getResources().getDisplayMetrics().widthPixels;
    }

    int getHeight() {
        return mMapView.getHeight() > 0 ? mMapView.getHeight() : mMapView.getResources().getDisplayMetrics().heightPixels;
    }
}
