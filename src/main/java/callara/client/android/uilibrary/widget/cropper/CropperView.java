package callara.client.android.uilibrary.widget.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a bitmap in a crop frame (the view's bounds) that the user pans with one finger and zooms
 * with two. The bitmap never scales below the min zoom (by default: all of it fits) nor leaves a
 * gap on a side where it is larger than the frame. getCroppedBitmap returns the part in the frame.
 */
public class CropperView extends ImageView {

    private static final String TAG = "CropperView";
    private static final float MAX_ZOOM_OF_FILL = 4f;

    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    private float mMinZoom;
    private boolean mMakeSquare;
    private boolean mDebug;
    private boolean mPendingCropToCenter;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public CropperView(Context context) {
        this(context, null);
    }

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float target = Math.max(getMinScale(), Math.min(getFillScale() * MAX_ZOOM_OF_FILL, scale * detector.getScaleFactor()));
                mMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    /** Logs the crop rectangle of each crop. */
    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    /** Makes the view as tall as it is wide. */
    public void setMakeSquare(boolean makeSquare) {
        mMakeSquare = makeSquare;
        requestLayout();
    }

    /** The smallest scale (view pixels per bitmap pixel) the bitmap may take; 0 lets all of it fit. */
    public void setMinZoom(float minZoom) {
        mMinZoom = minZoom;
        if (mBitmap != null && getScale() < getMinScale()) {
            fitToCenter();
        }
    }

    /** Shows bitmap filling the frame, centred. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        super.setImageBitmap(bitmap);
        if (getWidth() > 0) {
            cropToCenter();
        } else {
            mPendingCropToCenter = true;
        }
    }

    /** Scales the bitmap to fill the frame, centred; edges outside the frame are cut off. */
    public void cropToCenter() {
        scaleToCenter(getFillScale());
    }

    /** Scales the bitmap down to its min zoom, centred, so that (by default) all of it shows. */
    public void fitToCenter() {
        scaleToCenter(getMinScale());
    }

    private void scaleToCenter(float scale) {
        if (mBitmap == null) {
            return;
        }
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
        applyMatrix();
    }

    /** The part of the bitmap inside the frame, or the bitmap itself when all of it is inside. */
    public Bitmap getCroppedBitmap() {
        if (mBitmap == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        inverse.mapRect(rect);
        int left = Math.max(0, Math.round(rect.left));
        int top = Math.max(0, Math.round(rect.top));
        int right = Math.min(mBitmap.getWidth(), Math.round(rect.right));
        int bottom = Math.min(mBitmap.getHeight(), Math.round(rect.bottom));
        if (mDebug) {
            Log.d(TAG, "crop " + left + "," + top + " - " + right + "," + bottom + " of " + mBitmap.getWidth() + "x" + mBitmap.getHeight());
        }
        if (left == 0 && top == 0 && right == mBitmap.getWidth() && bottom == mBitmap.getHeight()) {
            return mBitmap;
        }
        return Bitmap.createBitmap(mBitmap, left, top, right - left, bottom - top);
    }

    /** Lets go of the bitmap, so that its owner may recycle it. */
    public void release() {
        mBitmap = null;
        setImageDrawable(null);
    }

    private float getScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private float getFillScale() {
        return Math.max((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
    }

    private float getMinScale() {
        return mMinZoom > 0 ? mMinZoom : Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
    }

    /** Keeps the bitmap over the frame: centred where it is smaller, edge to edge where it is larger. */
    private void applyMatrix() {
        RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(rect);
        float dx;
        float dy;
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else {
            dx = rect.left > 0 ? -rect.left : rect.right < getWidth() ? getWidth() - rect.right : 0;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else {
            dy = rect.top > 0 ? -rect.top : rect.bottom < getHeight() ? getHeight() - rect.bottom : 0;
        }
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mMakeSquare) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mPendingCropToCenter) {
            mPendingCropToCenter = false;
            cropToCenter();
        }
    }
}
