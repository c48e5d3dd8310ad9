/*
 * Draws one bitmap through a matrix built from a centre point, a scale and a rotation, with an
 * optional mirror flip and optional text fitted inside insets. On ACTION_DOWN, onTouchEvent picks
 * the gesture: a corner button when the view is focusable, otherwise a move when the finger is on
 * the picture. Otherwise it declines the touch so that views beneath receive it. A move shifts the
 * centre. A zoom scales by the finger's distance from the centre and turns by its angle around it.
 * Delete, flip and input act on ACTION_UP; delete and input are reported through
 * OnStickerListener.
 */
package callara.client.android.petstar.ui.media.photo.singlefinger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker or bubble on the prettify layer, moved, zoomed and turned with a single finger.
 * The view fills its parent; the picture sits at a centre point with a scale and a rotation.
 * While the view is focusable (the chosen one) it draws a frame and four buttons on the picture's
 * corners: delete (top left), flip (top right), input (bottom left, bubbles only) and zoom
 * (bottom right, drag to zoom and turn). A bubble draws its text inside the edge insets.
 */
public class StickerView extends View {

    /**
     * The gesture chosen on ACTION_DOWN, kept until up or cancel.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_ZOOM = 2;
    private static final int MODE_DELETE = 3;
    private static final int MODE_FLIP = 4;
    private static final int MODE_INPUT = 5;

    public interface OnStickerListener {
        void onTouch(StickerView stickerView);

        void onDelete(StickerView stickerView);

        void onInput(StickerView stickerView);
    }

    private OnStickerListener mOnStickerListener;

    private Bitmap mBitmap;
    private Bitmap mZoomBitmap;
    private Bitmap mDeleteBitmap;
    private Bitmap mFlipBitmap;
    private Bitmap mInputBitmap;
    /**
     * When false, the input button is neither drawn nor hit-tested.
     */
    private boolean mShowInputController = true;

    private String mText;
    private int mTextColor;
    private float mStrokeWidth;
    private int mStrokeColor;
    /** Text area inside the bitmap, in bitmap pixels: top, left, bottom, right. */
    private float mInsetTop, mInsetLeft, mInsetBottom, mInsetRight;
    /**
     * setText's fitting loop sets the text size. onDraw switches the style and colour for a stroke
     * pass and then a fill pass.
     */
    private TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null when there is no text or no room for it; onDraw then draws no text.
     */
    private StaticLayout mTextLayout;

    private float mCenterX, mCenterY;
    /**
     * The view is centred only on the first size change, so later size changes keep the user's
     * placement.
     */
    private boolean mPlaced;
    private float mScale = 1f;
    /**
     * In degrees, as Matrix.postRotate expects, and unbounded.
     */
    private float mRotation;
    /**
     * Mirrors only the bitmap. The text, frame and buttons stay unmirrored.
     */
    private boolean mFlip;
    /**
     * Rebuilt by updateMatrix before each draw and each touch-down.
     */
    private Matrix mMatrix = new Matrix();

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mMode = MODE_NONE;
    private float mLastX, mLastY;
    /**
     * Captured when a zoom drag starts. Each move is measured against these values rather than the
     * previous move, so errors don't build up.
     */
    private float mStartScale, mStartRotation, mStartDistance, mStartAngle;

    public StickerView(Context context) {
        super(context);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnStickerListener(OnStickerListener listener) {
        mOnStickerListener = listener;
    }

    /**
     * Any button may be null; a null button is neither drawn nor hit.
     */
    public void initControllerButton(Bitmap zoom, Bitmap delete, Bitmap flip, Bitmap input) {
        mZoomBitmap = zoom;
        mDeleteBitmap = delete;
        mFlipBitmap = flip;
        mInputBitmap = input;
        invalidate();
    }

    public void setShowInputController(boolean show) {
        mShowInputController = show;
        invalidate();
    }

    /**
     * Sets the picture and, for a bubble, its text, colours and the text area (edge insets in
     * bitmap pixels). A null text draws no text.
     */
    public void setWaterMark(Bitmap bitmap, String text, int textColor, float strokeWidth, int strokeColor,
                             float insetTop, float insetLeft, float insetBottom, float insetRight) {
        // setText runs last because its fitting needs the bitmap and insets set here.
        mBitmap = bitmap;
        mTextColor = textColor;
        mStrokeWidth = strokeWidth;
        mStrokeColor = strokeColor;
        mInsetTop = insetTop;
        mInsetLeft = insetLeft;
        mInsetBottom = insetBottom;
        mInsetRight = insetRight;
        setText(text);
    }

    public String getText() {
        return mText;
    }

    /**
     * Refits the text to the current bitmap and insets. An empty text, no bitmap, or an area of
     * zero or less leaves no layout.
     */
    public void setText(String text) {
        mText = text;
        mTextLayout = null;
        if (!TextUtils.isEmpty(text) && mBitmap != null) {
            int width = (int) (mBitmap.getWidth() - mInsetLeft - mInsetRight);
            float height = mBitmap.getHeight() - mInsetTop - mInsetBottom;
            if (width > 0 && height > 0) {
                // The largest text size whose lines fit the text area.
                float size = height / 2;
                // Starts at half the area height and shrinks by 10% each pass: for a 100 px area,
                // 50, then 45, then 40.5, and so on. It stops at the first layout that fits, or
                // once the next size would be 4 or less, so a long text can still overflow the
                // area.
                do {
                    mTextPaint.setTextSize(size);
                    mTextLayout = new StaticLayout(text, mTextPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                    size *= 0.9f;
                } while (mTextLayout.getHeight() > height && size > 4);
            }
        }
        invalidate();
    }

    /**
     * Sets the picture's scale, 1 being its bitmap size.
     */
    public void zoom(float scale) {
        // Only the scale changes; the next zoom drag starts from this value.
        mScale = scale;
        invalidate();
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        // The chosen state shows or hides the frame and buttons.
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mPlaced) {
            mCenterX = w / 2f;
            mCenterY = h / 2f;
            mPlaced = true;
        }
    }

    private void updateMatrix() {
        // Moves the bitmap's centre to the origin first, so the scale and rotation turn about it,
        // then moves it to the centre point. For example, with a 200x100 bitmap, scale 2 and
        // centre (500,400), the corner (0,0) goes to (-100,-50), then (-200,-100), then (300,300).
        mMatrix.setTranslate(-mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f);
        mMatrix.postScale(mScale, mScale);
        mMatrix.postRotate(mRotation);
        mMatrix.postTranslate(mCenterX, mCenterY);
    }

    /**
     * Corners of the picture on the view: top left, top right, bottom right, bottom left.
     */
    private float[] getCorners() {
        // Uses mMatrix as it stands, so both callers run updateMatrix first.
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        float[] points = new float[]{0, 0, w, 0, w, h, 0, h};
        mMatrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing a recycled bitmap would throw.
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        updateMatrix();
        canvas.save();
        canvas.concat(mMatrix);
        if (mFlip) {
            canvas.save();
            // Mirrors about the bitmap's vertical centre line in bitmap space, so the picture
            // stays in place.
            canvas.scale(-1, 1, mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f);
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
            canvas.restore();
        } else {
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        }
        if (mTextLayout != null) {
            float areaHeight = mBitmap.getHeight() - mInsetTop - mInsetBottom;
            // Centres the text block vertically in the inset area. For example, a bitmap 300 tall
            // with 50 top and 50 bottom insets and an 80-tall layout gives y = 50 + (200 - 80) / 2
            // = 110.
            canvas.translate(mInsetLeft, mInsetTop + (areaHeight - mTextLayout.getHeight()) / 2);
            // The stroke is drawn first so the fill over it leaves an outline.
            if (mStrokeWidth > 0) {
                mTextPaint.setStyle(Paint.Style.STROKE);
                mTextPaint.setStrokeWidth(mStrokeWidth);
                mTextPaint.setColor(mStrokeColor);
                mTextLayout.draw(canvas);
            }
            mTextPaint.setStyle(Paint.Style.FILL);
            mTextPaint.setColor(mTextColor);
            mTextLayout.draw(canvas);
        }
        canvas.restore();

        // The frame and buttons are drawn in view space after the restore, so their size doesn't
        // follow the scale.
        if (isFocusable()) {
            float[] c = getCorners();
            for (int i = 0; i < 8; i += 2) {
                // Joins each corner to the next, wrapping from the fourth corner back to the first
                // through % 8.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], mFramePaint);
            }
            drawButton(canvas, mDeleteBitmap, c[0], c[1]);
            drawButton(canvas, mFlipBitmap, c[2], c[3]);
            drawButton(canvas, mZoomBitmap, c[4], c[5]);
            if (mShowInputController) {
                drawButton(canvas, mInputBitmap, c[6], c[7]);
            }
        }
    }

    private void drawButton(Canvas canvas, Bitmap button, float x, float y) {
        if (button != null && !button.isRecycled()) {
            // Centred on the corner.
            canvas.drawBitmap(button, x - button.getWidth() / 2f, y - button.getHeight() / 2f, mPaint);
        }
    }

    private boolean hitButton(Bitmap button, float bx, float by, float x, float y) {
        if (button == null) {
            return false;
        }
        // A round hit area whose radius is half the button's larger side: a 60x40 button answers
        // within 30 px of its corner.
        float radius = Math.max(button.getWidth(), button.getHeight()) / 2f;
        return Math.hypot(x - bx, y - by) <= radius;
    }

    private boolean hitPicture(float x, float y) {
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        float[] point = new float[]{x, y};
        // Maps the touch back into bitmap space, so the test follows the scale and rotation.
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= mBitmap.getWidth() && point[1] >= 0 && point[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap, the touch goes to the views below.
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Rebuilt so the corners match the current state even if no draw has happened
                // since the last change.
                updateMatrix();
                float[] c = getCorners();
                mMode = MODE_NONE;
                // Buttons only answer on the chosen sticker.
                if (isFocusable()) {
                    // The buttons are checked in a fixed order, so where they overlap on a small
                    // sticker, delete wins over flip, flip over zoom, and zoom over input. Any
                    // button also wins over moving the picture.
                    if (hitButton(mDeleteBitmap, c[0], c[1], x, y)) {
                        mMode = MODE_DELETE;
                    } else if (hitButton(mFlipBitmap, c[2], c[3], x, y)) {
                        mMode = MODE_FLIP;
                    } else if (hitButton(mZoomBitmap, c[4], c[5], x, y)) {
                        mMode = MODE_ZOOM;
                        mStartScale = mScale;
                        mStartRotation = mRotation;
                        // A start on the centre itself gives distance 0, and ACTION_MOVE then
                        // ignores the zoom.
                        mStartDistance = (float) Math.hypot(x - mCenterX, y - mCenterY);
                        mStartAngle = angle(x, y);
                    } else if (mShowInputController && hitButton(mInputBitmap, c[6], c[7], x, y)) {
                        mMode = MODE_INPUT;
                    }
                }
                if (mMode == MODE_NONE && hitPicture(x, y)) {
                    mMode = MODE_MOVE;
                }
                if (mMode == MODE_NONE) {
                    // Not on this sticker: the views below get the touch.
                    return false;
                }
                mLastX = x;
                mLastY = y;
                if (mOnStickerListener != null) {
                    // Fires for every accepted down, button taps included.
                    mOnStickerListener.onTouch(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_MOVE) {
                    mCenterX += x - mLastX;
                    mCenterY += y - mLastY;
                    invalidate();
                } else if (mMode == MODE_ZOOM && mStartDistance > 0) {
                    // The scale is the starting scale times the ratio of current to starting
                    // distance: start 1 at distance 100, now 150, gives 1.5.
                    mScale = mStartScale * (float) Math.hypot(x - mCenterX, y - mCenterY) / mStartDistance;
                    mRotation = mStartRotation + angle(x, y) - mStartAngle;
                    invalidate();
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                // Buttons act on release wherever the finger ends, so sliding off a button doesn't
                // cancel it.
                if (mMode == MODE_DELETE) {
                    if (mOnStickerListener != null) {
                        mOnStickerListener.onDelete(this);
                    }
                } else if (mMode == MODE_FLIP) {
                    mFlip = !mFlip;
                    invalidate();
                } else if (mMode == MODE_INPUT) {
                    if (mOnStickerListener != null) {
                        mOnStickerListener.onInput(this);
                    }
                }
                mMode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel keeps any moves or zooms already applied.
                mMode = MODE_NONE;
                return true;
            default:
                // Other actions, such as a second finger, are consumed with no effect.
                return true;
        }
    }

    private float angle(float x, float y) {
        // Degrees in -180..180. Crossing the left side jumps the value by 360, which turns the
        // picture a full circle and leaves it looking the same.
        return (float) Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX));
    }
}
