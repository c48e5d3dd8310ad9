package callara.client.android.petstar.ui.media.video.crop.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import callara.client.android.petstar.ui.media.video.record.widget.BaseVideoView;
import callara.client.android.petstar.ui.media.video.record.widget.ScaleManager;

/**
 * The square the video is cut to. In FOCUS_CROP the video fills it and a drag moves the cut;
 * in FIT_CENTER the whole video shows on a background that a tap turns black or white. A still
 * preview can be laid over the video while the range is dragged.
 */
public class CropVideoLayout extends FrameLayout {

    /**
     * The crop commands scale the video's short side to this many pixels.
     */
    private static final int CROP_SIZE = 480;

    private BaseVideoView mVideoView;
    private ImageView mPreView;
    private boolean mBlackGround = true;

    private float mLastX;
    private float mLastY;
    private boolean mMoved;

    public CropVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mVideoView = new BaseVideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPreView = new ImageView(context);
        mPreView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mPreView.setVisibility(View.GONE);
        addView(mPreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoURI(Uri uri) {
        mVideoView.setVideoURI(uri);
    }

    public void setVideoViewCallBack(BaseVideoView.VideoViewCallback callback) {
        mVideoView.setVideoViewCallback(callback);
    }

    /**
     * Jumps to the second given; a stopped video stays stopped there, ready to play.
     */
    public void seekTo(float second) {
        mVideoView.seekTo((int) (second * 1000));
    }

    public void preView(Uri uri) {
        mPreView.setImageURI(uri);
        mPreView.setVisibility(View.VISIBLE);
    }

    public void hidePreView() {
        mPreView.setVisibility(View.GONE);
        mPreView.setImageDrawable(null);
    }

    public ScaleManager.ScalableType getCropMode() {
        return mVideoView.getScalableType();
    }

    public void setCropMode(ScaleManager.ScalableType type) {
        mVideoView.setScalableType(type);
    }

    public void pausePlay() {
        mVideoView.pause();
    }

    public void resumePlay() {
        mVideoView.start();
    }

    /**
     * Where the cut starts, in pixels of the video scaled to the crop size.
     */
    public float getCropOffset() {
        return mVideoView.getCropOffset(CROP_SIZE);
    }

    public boolean isBlackGround() {
        return mBlackGround;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                mMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (getCropMode() == ScaleManager.ScalableType.FOCUS_CROP) {
                    // Dragging the picture one way moves the cut the other way.
                    float dx = event.getX() - mLastX;
                    float dy = event.getY() - mLastY;
                    mVideoView.moveCrop(-(Math.abs(dx) > Math.abs(dy) ? dx : dy));
                    mMoved = true;
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved && getCropMode() == ScaleManager.ScalableType.FIT_CENTER) {
                    mBlackGround = !mBlackGround;
                    setBackgroundColor(mBlackGround ? Color.BLACK : Color.WHITE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
