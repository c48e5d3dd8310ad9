/*
 * Holds one group of map items with its fixed centre, the marker drawn for it and the controller
 * of that marker's picture download. Callers set the marker and controller after building it, and
 * release() undoes both, so a cluster no longer shown leaves no marker on the map and no pending
 * download.
 */
package callara.client.android.uilibrary.cluster;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import callara.client.android.library.controller.core.Controller;

import java.util.ArrayList;
import java.util.List;

/**
 * Items grouped around the screen point of the first one, with the marker that shows them and the
 * download of its picture.
 */
public class Cluster {
    private final Point mCenterPoint;
    private final LatLng mCenterLatLng;
    /**
     * Items are kept in the order added, and duplicates are not checked for.
     */
    private final List<ClusterItem> mClusterItems = new ArrayList<ClusterItem>();
    private Marker mMarker;
    private Controller mController;

    public Cluster(Point centerPoint, LatLng centerLatLng) {
        mCenterPoint = centerPoint;
        mCenterLatLng = centerLatLng;
    }

    public void addClusterItem(ClusterItem item) {
        mClusterItems.add(item);
    }

    /**
     * Returns the live list, so changes the caller makes also change getClusterCount().
     */
    public List<ClusterItem> getClusterItems() {
        return mClusterItems;
    }

    public int getClusterCount() {
        return mClusterItems.size();
    }

    public Point getCenterPoint() {
        return mCenterPoint;
    }

    public LatLng getCenterLatLng() {
        return mCenterLatLng;
    }

    public Marker getMarker() {
        return mMarker;
    }

    public void setMarker(Marker marker) {
        mMarker = marker;
    }

    public void setController(Controller controller) {
        mController = controller;
    }

    /** Stops the picture's download: its answer no longer reaches the marker. */
    public void releaseController() {
        if (mController != null) {
            mController.cancelController();
            mController = null;
        }
    }

    /**
     * Cancels the download before taking the marker off the map; the null checks make a second
     * call do nothing.
     */
    public void release() {
        releaseController();
        if (mMarker != null) {
            mMarker.remove();
            mMarker = null;
        }
    }
}
