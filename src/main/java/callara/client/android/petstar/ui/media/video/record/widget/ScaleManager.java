package callara.client.android.petstar.ui.media.video.record.widget;

import android.graphics.Matrix;

/**
 * Works out how a video of one size is drawn in a view of another: whole and centred
 * (FIT_CENTER), or filling the view with the overflowing side cut (FOCUS_CROP).
 */
public class ScaleManager {

    public enum ScalableType {
        FIT_CENTER, FOCUS_CROP
    }

    private int mViewWidth;
    private int mViewHeight;
    private int mVideoWidth;
    private int mVideoHeight;

    public ScaleManager(int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    /**
     * View pixels per video pixel.
     */
    public float getScale(ScalableType type) {
        float scaleX = (float) mViewWidth / mVideoWidth;
        float scaleY = (float) mViewHeight / mVideoHeight;
        return type == ScalableType.FOCUS_CROP ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
    }

    /**
     * How far the drawn video overflows the view along its longer side (0 for FIT_CENTER).
     */
    public float getMaxOffset(ScalableType type) {
        float scale = getScale(type);
        return Math.max(0, Math.max(mVideoWidth * scale - mViewWidth, mVideoHeight * scale - mViewHeight));
    }

    /**
     * Matrix for a TextureView, which stretches the video over its bounds. FIT_CENTER centres the
     * video; FOCUS_CROP starts the view offset pixels into the overflowing side.
     */
    public Matrix getScaleMatrix(ScalableType type, float offset) {
        float scale = getScale(type);
        float contentWidth = mVideoWidth * scale;
        float contentHeight = mVideoHeight * scale;
        float dx = (mViewWidth - contentWidth) / 2;
        float dy = (mViewHeight - contentHeight) / 2;
        if (type == ScalableType.FOCUS_CROP) {
            if (contentWidth > mViewWidth) {
                dx = -offset;
            } else {
                dy = -offset;
            }
        }
        Matrix matrix = new Matrix();
        matrix.setScale(contentWidth / mViewWidth, contentHeight / mViewHeight);
        matrix.postTranslate(dx, dy);
        return matrix;
    }
}
