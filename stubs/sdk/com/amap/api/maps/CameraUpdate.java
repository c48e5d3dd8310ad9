// Stand-in for AMap's CameraUpdate (the AMap SDK isn't served): a change of the camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    private static final float MAX_ZOOM = 19;
    private final LatLng mTarget;
    private final float mZoom;
    private final LatLngBounds mBounds;
    private final int mPadding;

    /** A null target or a negative zoom keeps the camera's own. */
    CameraUpdate(LatLng target, float zoom) {
        this(target, zoom, null, 0);
    }

    /** With bounds: the camera that shows them whole, padding (px) inside the map's edges. */
    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mPadding = padding;
    }

    CameraPosition apply(CameraPosition camera, Projection projection) {
        if (mBounds != null) {
            double[] sw = Projection.toWorld(mBounds.southwest, 1);
            double[] ne = Projection.toWorld(mBounds.northeast, 1);
            double world = projection.getWorldSize(0);
            double zoomX = Math.log((projection.getWidth() - 2.0 * mPadding) / Math.max(1e-12, (ne[0] - sw[0]) * world)) / Math.log(2);
            double zoomY = Math.log((projection.getHeight() - 2.0 * mPadding) / Math.max(1e-12, (sw[1] - ne[1]) * world)) / Math.log(2);
            LatLng center = new LatLng((mBounds.southwest.latitude + mBounds.northeast.latitude) / 2,
                    (mBounds.southwest.longitude + mBounds.northeast.longitude) / 2);
            return new CameraPosition(center, (float) Math.max(3, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY))));
        }
        return new CameraPosition(mTarget != null ? mTarget : camera.target, mZoom >= 0 ? mZoom : camera.zoom);
    }
}
