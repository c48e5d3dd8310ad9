package callara.client.android.petstar.ui.media.video.crop.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The range picker laid over the thumbnail strip: the whole width is the whole video, two
 * handles mark the start and the end of the part kept, and a line runs between them while the
 * video plays.
 */
public class CropView extends View {

    public interface OnCropListener {
        /**
         * A handle was let go.
         */
        void onCropUp();

        /**
         * A handle moved.
         */
        void onCrop();
    }

    public interface OnCropVideoPlayListener {
        /**
         * The play line reached the end handle.
         */
        void onPlayVideoEnd();
    }

    private int mDuration;
    /**
     * Handle and play line positions as fractions of the width.
     */
    private float mLeft = 0f;
    private float mRight = 1f;
    private float mPlay = -1f;

    private boolean mDragLeft;
    private boolean mDragging;
    private OnCropListener mOnCropListener;
    private ValueAnimator mAnimator;

    private Paint mMaskPaint = new Paint();
    private Paint mHandlePaint = new Paint();
    private float mHandleWidth;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandleWidth = 6 * getResources().getDisplayMetrics().density;
        mMaskPaint.setColor(0x99000000);
        mHandlePaint.setColor(Color.WHITE);
        mHandlePaint.setStrokeWidth(mHandleWidth / 2);
    }

    /**
     * Sets the video length in ms and selects all of it.
     */
    public void setDuration(int duration) {
        mDuration = duration;
        mLeft = 0f;
        mRight = 1f;
        invalidate();
    }

    public void setOnCropListener(OnCropListener onCropListener) {
        mOnCropListener = onCropListener;
    }

    /**
     * Start of the kept part, in seconds.
     */
    public float getLeftOffset() {
        return mLeft * mDuration / 1000f;
    }

    /**
     * End of the kept part, in seconds.
     */
    public float getRightOffset() {
        return mRight * mDuration / 1000f;
    }

    /**
     * Runs the play line to the end handle at the video's speed, from where pauseAnim left it or
     * from the start handle.
     */
    public void startCropAnim(final OnCropVideoPlayListener listener) {
        cancelAnimator();
        float from = mPlay < mLeft || mPlay > mRight ? mLeft : mPlay;
        mAnimator = ValueAnimator.ofFloat(from, mRight);
        mAnimator.setDuration((long) ((mRight - from) * mDuration));
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPlay = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled && listener != null) {
                    listener.onPlayVideoEnd();
                }
            }
        });
        mAnimator.start();
    }

    /**
     * Stops the play line where it is.
     */
    public void pauseAnim() {
        cancelAnimator();
    }

    /**
     * Stops the play line and takes it away.
     */
    public void stopAnim() {
        cancelAnimator();
        mPlay = -1f;
        invalidate();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDuration <= 0 || getWidth() == 0) {
            return false;
        }
        float x = event.getX() / getWidth();
        float gap = 2 * mHandleWidth / getWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer handle follows the finger.
                mDragLeft = Math.abs(x - mLeft) < Math.abs(x - mRight);
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragging = true;
                if (mDragLeft) {
                    mLeft = Math.max(0f, Math.min(x, mRight - gap));
                } else {
                    mRight = Math.min(1f, Math.max(x, mLeft + gap));
                }
                invalidate();
                if (mOnCropListener != null) {
                    mOnCropListener.onCrop();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mOnCropListener != null) {
                        mOnCropListener.onCropUp();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float left = mLeft * width;
        float right = mRight * width;
        canvas.drawRect(0, 0, left, height, mMaskPaint);
        canvas.drawRect(right, 0, width, height, mMaskPaint);
        canvas.drawRect(left, 0, left + mHandleWidth, height, mHandlePaint);
        canvas.drawRect(right - mHandleWidth, 0, right, height, mHandlePaint);
        canvas.drawLine(left, 0, right, 0, mHandlePaint);
        canvas.drawLine(left, height, right, height, mHandlePaint);
        if (mPlay >= 0) {
            float play = mPlay * width;
            canvas.drawLine(play, 0, play, height, mHandlePaint);
        }
    }
}
