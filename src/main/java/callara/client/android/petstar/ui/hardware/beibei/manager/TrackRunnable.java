/*
 * Steps a map marker along a polyline's points on whatever thread runs it, waiting STEP_TIME after
 * each point, and reports start, pause and stop through the callback. The volatile isStop and
 * isPause flags are the only link between that thread and callers of pauseDraw and stopDraw.
 * mIndex keeps the next point, so a paused run resumes there, while a run that begins with isStop
 * set restarts from the first point.
 */
package callara.client.android.petstar.ui.hardware.beibei.manager;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.List;

/**
 * Plays a track: moves the pet's marker along the line's points, one every STEP_TIME ms. A paused
 * play goes on from its point when run again; a stopped or finished one starts over.
 */
public class TrackRunnable implements Runnable {
    /**
     * Delay after each point in ms; a track of 50 points plays in about 50 × 200 = 10 000 ms.
     */
    private static final long STEP_TIME = 200;

    private OnTrackRunnableCallback mCallback;
    /**
     * Starts true so the very first run begins at point 0.
     */
    private volatile boolean isStop = true;
    private volatile boolean isPause;
    private int mIndex;

    public interface OnTrackRunnableCallback {
        void onStart();

        void onStop();

        void onPause();

        Marker getPetMarker();

        Polyline getPolyline();
    }

    public void setOnTrackRunnableListener(OnTrackRunnableCallback callback) {
        mCallback = callback;
    }

    public boolean isStop() {
        return isStop;
    }

    public boolean isPause() {
        return isPause;
    }

    public void pauseDraw() {
        isPause = true;
    }

    public void stopDraw() {
        isStop = true;
    }

    @Override
    public void run() {
        if (isStop) {
            mIndex = 0;
        }
        isStop = false;
        isPause = false;
        mCallback.onStart();
        Polyline polyline = mCallback.getPolyline();
        List<LatLng> points = polyline == null ? null : polyline.getPoints();
        while (points != null && mIndex < points.size() && !isStop) {
            // A pause leaves isStop false and mIndex where it is, so the next run picks up at that
            // point; onStop is not called on this path.
            if (isPause) {
                mCallback.onPause();
                return;
            }
            Marker marker = mCallback.getPetMarker();
            if (marker == null) {
                break;
            }
            marker.setPosition(points.get(mIndex++));
            try {
                Thread.sleep(STEP_TIME);
            } catch (InterruptedException e) {
                break;
            }
        }
        // Reached after the last point, after stopDraw, when the marker is missing or on an
        // interrupt; in each case the next run starts over.
        isStop = true;
        mCallback.onStop();
    }
}
