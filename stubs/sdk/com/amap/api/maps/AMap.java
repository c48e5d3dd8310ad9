// Stand-in for AMap's map (the AMap SDK isn't served; its renderer is native): it keeps the markers
// circles and lines added to it and the camera (target and zoom), projects between degrees and the
// map view's pixels, moves the camera when an animation ends and tells the listeners, tells when
// it has loaded and takes its screenshot. No tiles are drawn: MapView draws the overlays on a
// plain ground.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;
    public static final int MAP_TYPE_NORMAL = 1;
    /** How long animateCamera takes when no duration is given, in ms. */
    private static final long ANIMATION_DURATION = 250;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        /** status: 1 when the picture holds the whole map. */
        void onMapScreenShot(Bitmap bitmap, int status);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    private final Projection mProjection;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<Circle> mCircles = new ArrayList<Circle>();
    private final List<Polyline> mPolylines = new ArrayList<Polyline>();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private Runnable mAnimation;
    private CancelableCallback mAnimationCallback;

    AMap(MapView mapView) {
        mMapView = mapView;
        mProjection = new Projection(this, mapView);
    }

    public void setMapTextZIndex(int zIndex) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        // the app draws its own user marker
    }

    public void setMyLocationType(int type) {
    }

    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    /** The map has no tiles to fetch: it has loaded once the view has had its turn to lay out. */
    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMapLoaded();
                }
            }
        });
    }

    /** The map as it is drawn now (null before the view is laid out), told on the main thread. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = mMapView.drawToBitmap();
                listener.onMapScreenShot(bitmap);
                listener.onMapScreenShot(bitmap, bitmap == null ? 0 : 1);
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    /** The projection of the camera as it is at each call. */
    public Projection getProjection() {
        return mProjection;
    }

    public synchronized Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        mMapView.onMapChanged();
        return marker;
    }

    public synchronized Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        mCircles.add(circle);
        mMapView.postInvalidate();
        return circle;
    }

    public synchronized Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        mPolylines.add(polyline);
        mMapView.postInvalidate();
        return polyline;
    }

    /** Removes every marker, circle and line. */
    public synchronized void clear() {
        mMarkers.clear();
        mCircles.clear();
        mPolylines.clear();
        mMapView.onMapChanged();
    }

    /**
     * Moves the camera when the duration is over: the listener sees the change and its finish, then
     * the callback. An animation still running is cancelled.
     */
    public void animateCamera(final CameraUpdate update, long durationMs, final CancelableCallback callback) {
        if (mAnimation != null) {
            mHandler.removeCallbacks(mAnimation);
            mAnimation = null;
            if (mAnimationCallback != null) {
                mAnimationCallback.onCancel();
            }
        }
        mAnimationCallback = callback;
        mAnimation = new Runnable() {
            @Override
            public void run() {
                mAnimation = null;
                mAnimationCallback = null;
                moveCamera(update);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        mHandler.postDelayed(mAnimation, durationMs);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, ANIMATION_DURATION, callback);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, ANIMATION_DURATION, null);
    }

    /** Moves the camera at once. */
    public void moveCamera(CameraUpdate update) {
        setCamera(update.apply(mCameraPosition, mProjection), true);
    }

    /** The camera moved (by a gesture too); finished tells the listener that it stopped. */
    void setCamera(CameraPosition cameraPosition, boolean finished) {
        mCameraPosition = cameraPosition;
        mMapView.onMapChanged();
        if (mOnCameraChangeListener != null) {
            mOnCameraChangeListener.onCameraChange(cameraPosition);
            if (finished) {
                mOnCameraChangeListener.onCameraChangeFinish(cameraPosition);
            }
        }
    }

    /** A tap on the map: the topmost marker whose icon holds the point gets it. */
    boolean tap(float x, float y) {
        Marker hit = null;
        for (Marker marker : getMarkers()) {
            if (marker.contains(mProjection, x, y)) {
                hit = marker;
            }
        }
        return hit != null && mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(hit);
    }

    public synchronized void remove(Object overlay) {
        if (mMarkers.remove(overlay)) {
            mMapView.onMapChanged();
        }
        mCircles.remove(overlay);
        mPolylines.remove(overlay);
        mMapView.postInvalidate();
    }

    public synchronized List<Marker> getMarkers() {
        return new ArrayList<Marker>(mMarkers);
    }

    public synchronized List<Circle> getCircles() {
        return new ArrayList<Circle>(mCircles);
    }

    public synchronized List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(mPolylines);
    }

    /** Draws the map again: an overlay on it changed. */
    public void invalidate() {
        mMapView.postInvalidate();
    }
}
