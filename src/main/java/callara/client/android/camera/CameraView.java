package callara.client.android.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Shows the preview of the camera its host picks on a SurfaceView and takes pictures for it.
 * The camera is opened in onResume and released in onPause; the preview runs while the camera is
 * open and the surface is there.
 */
public class CameraView extends ViewGroup implements SurfaceHolder.Callback {

    public interface PreviewListener {
        /**
         * Called each time the preview starts.
         */
        void onCreate();
    }

    /**
     * Holds the SurfaceView the preview is drawn on. The recorder draws on the same surface.
     */
    public static class PreviewStrategy {
        private SurfaceView mSurfaceView;

        PreviewStrategy(Context context, SurfaceHolder.Callback callback) {
            mSurfaceView = new SurfaceView(context);
            mSurfaceView.getHolder().addCallback(callback);
        }

        public View getWidget() {
            return mSurfaceView;
        }

        public SurfaceHolder getSurface() {
            return mSurfaceView.getHolder();
        }
    }

    private CameraHost mHost;
    private PreviewListener mPreviewListener;
    private PreviewStrategy mPreviewStrategy;

    private Camera mCamera;
    private int mCameraId = -1;
    private int mDisplayOrientation;
    private Camera.Size mPreviewSize;
    private SurfaceHolder mSurfaceHolder;
    private boolean mInPreview;

    public CameraView(Context context) {
        super(context);
        mPreviewStrategy = new PreviewStrategy(context, this);
        addView(mPreviewStrategy.getWidget());
    }

    public void setHost(CameraHost host) {
        mHost = host;
    }

    public void setPreviewListener(PreviewListener previewListener) {
        mPreviewListener = previewListener;
    }

    public PreviewStrategy getPreviewStrategy() {
        return mPreviewStrategy;
    }

    public void onResume() {
        if (mCamera == null) {
            mCameraId = mHost.getCameraId();
            if (mCameraId < 0) {
                mHost.onCameraFail(CameraHost.FailureReason.NO_CAMERAS_REPORTED);
                return;
            }
            try {
                mCamera = Camera.open(mCameraId);
            } catch (Exception e) {
                mHost.onCameraFail(CameraHost.FailureReason.UNKNOWN);
                return;
            }
        }
        startPreview();
    }

    public void onPause() {
        stopCamera();
    }

    /**
     * Releases the camera but keeps the surface, so another user (the recorder) can open it.
     */
    public void stopCamera() {
        if (mCamera != null) {
            if (mInPreview) {
                mCamera.stopPreview();
                mInPreview = false;
            }
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Reopens the camera the host names now, e.g. after the user switched cameras.
     */
    public void restartCamera() {
        stopCamera();
        onResume();
    }

    public void restartPreview() {
        startPreview();
    }

    public void setFlashMode(String mode) {
        Camera.Parameters params = mCamera.getParameters();
        params.setFlashMode(mode);
        mCamera.setParameters(params);
    }

    /**
     * The JPEG goes to the host's saveImage. The preview stops for the shot and comes back unless
     * the host uses single shot mode.
     */
    public void takePicture() {
        if (!mInPreview) {
            throw new IllegalStateException("Preview mode must have started before you can take a picture");
        }
        mInPreview = false;
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                if (!mHost.useSingleShotMode()) {
                    startPreview();
                }
                mHost.saveImage(data);
            }
        });
    }

    private void startPreview() {
        if (mCamera == null || mSurfaceHolder == null || mInPreview) {
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(mCameraId, info);
            int degrees = getDisplayDegrees();
            Camera.Parameters params = mCamera.getParameters();
            // The JPEG is tagged with the turn that makes it upright; the mirrored front preview
            // turns the other way.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mDisplayOrientation = (360 - (info.orientation + degrees) % 360) % 360;
                params.setRotation((info.orientation - degrees + 360) % 360);
            } else {
                mDisplayOrientation = (info.orientation - degrees + 360) % 360;
                params.setRotation((info.orientation + degrees) % 360);
            }
            mCamera.setParameters(params);
            mCamera.setDisplayOrientation(mDisplayOrientation);
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
            mInPreview = true;
            mPreviewSize = params.getPreviewSize();
            requestLayout();
            if (mPreviewListener != null) {
                mPreviewListener.onCreate();
            }
        } catch (Exception e) {
            mHost.onCameraFail(CameraHost.FailureReason.UNKNOWN);
        }
    }

    private int getDisplayDegrees() {
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        if (mCamera != null && mInPreview) {
            mCamera.stopPreview();
            mInPreview = false;
        }
    }

    /**
     * The surface takes the preview's aspect ratio (turned with the display), scaled to cover the
     * view for a full bleed preview, or to fit inside it otherwise, and centred.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        int childWidth = width;
        int childHeight = height;
        if (mPreviewSize != null && width > 0 && height > 0) {
            boolean turned = mDisplayOrientation == 90 || mDisplayOrientation == 270;
            int previewWidth = turned ? mPreviewSize.height : mPreviewSize.width;
            int previewHeight = turned ? mPreviewSize.width : mPreviewSize.height;
            float scaleX = (float) width / previewWidth;
            float scaleY = (float) height / previewHeight;
            float scale = mHost.useFullBleedPreview() ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
            childWidth = (int) (previewWidth * scale);
            childHeight = (int) (previewHeight * scale);
        }
        mPreviewStrategy.getWidget().measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = mPreviewStrategy.getWidget();
        int left = (r - l - child.getMeasuredWidth()) / 2;
        int top = (b - t - child.getMeasuredHeight()) / 2;
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }
}
