// Stand-in for AMap's CameraUpdate (the AMap SDK isn't served): a change of the camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    private final LatLng mTarget;
    private final float mZoom;

    /** A null target or a negative zoom keeps the camera's own. */
    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }

    CameraPosition apply(CameraPosition camera) {
        return new CameraPosition(mTarget != null ? mTarget : camera.target, mZoom >= 0 ? mZoom : camera.zoom);
    }
}
