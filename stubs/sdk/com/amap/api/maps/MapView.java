// Stand-in for AMap's MapView (the AMap SDK isn't served; its renderer is native): a plain ground
// with the map's circles, lines and markers drawn where the projection puts them, no tiles. A finger
// dragged over it moves the camera; a tap goes to the marker under it. Its description tells
// screen readers where it is and how many markers it shows.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.Locale;

/**
 * Draws a plain ground with the map's circles, lines and markers at their projected places, with
 * no tiles, and its only gesture is one finger: a drag pans the camera and a tap without drag goes
 * to the map's tap handling. The camera survives a restart through a double array under
 * "mapCamera", holding latitude, longitude and zoom. Unlike AMap's MapView, which draws map tiles
 * and pauses and resumes its own rendering, this view has no tiles and its onResume and onPause do
 * nothing.
 */
public class MapView extends View {
    private final AMap mAMap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownX, mDownY, mLastX, mLastY;
    private boolean isDragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BitmapDescriptorFactory.init(context);
        mAMap = new AMap(this);
    }

    /** Restores the camera that onSaveInstanceState kept. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("mapCamera")) {
            double[] camera = savedInstanceState.getDoubleArray("mapCamera");
            mAMap.setCamera(new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2]), false);
        }
    }

    public AMap getMap() {
        return mAMap;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = mAMap.getCameraPosition();
        outState.putDoubleArray("mapCamera", new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
    }

    public void onDestroy() {
        mAMap.clear();
    }

    /** Redraws; the description (for screen readers) tells where the map is and its markers. */
    void onMapChanged() {
        post(new Runnable() {
            @Override
            public void run() {
                LatLng target = mAMap.getCameraPosition().target;
                setContentDescription(String.format(Locale.US, "Map around %.2f, %.2f, %d markers", target.latitude, target.longitude, mAMap.getMarkers().size()));
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(234, 238, 226));
        Projection projection = mAMap.getProjection();
        for (Circle circle : mAMap.getCircles()) {
            Point center = projection.toScreenLocation(circle.getCenter());
            mPaint.setColor(circle.getFillColor());
            canvas.drawCircle(center.x, center.y, (float) (circle.getRadius() / projection.getMetresPerPixel(circle.getCenter().latitude)), mPaint);
        }
        for (Polyline polyline : mAMap.getPolylines()) {
            Path path = new Path();
            for (LatLng point : polyline.getPoints()) {
                Point screen = projection.toScreenLocation(point);
                if (path.isEmpty()) {
                    path.moveTo(screen.x, screen.y);
                } else {
                    path.lineTo(screen.x, screen.y);
                }
            }
            Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
            line.setStyle(Paint.Style.STROKE);
            line.setStrokeWidth(polyline.getWidth());
            line.setColor(polyline.getColor());
            canvas.drawPath(path, line);
        }
        for (Marker marker : mAMap.getMarkers()) {
            marker.draw(canvas, projection);
        }
    }

    /** The map as drawn now; null before it is laid out. */
    Bitmap drawToBitmap() {
        if (getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                isDragging |= Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (isDragging) {
                    moveBy(mLastX - event.getX(), mLastY - event.getY(), false);
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    moveBy(mLastX - event.getX(), mLastY - event.getY(), true);
                } else {
                    mAMap.tap(event.getX(), event.getY());
                }
                break;
        }
        return true;
    }

    /** The ground follows the finger: the camera moves the other way. */
    private void moveBy(float dx, float dy, boolean finished) {
        LatLng target = mAMap.getProjection().fromScreenLocation(new Point(Math.round(getWidth() / 2f + dx), Math.round(getHeight() / 2f + dy)));
        mAMap.setCamera(new CameraPosition(target, mAMap.getCameraPosition().zoom), finished);
    }
}
