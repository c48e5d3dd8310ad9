package callara.client.android.video.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import callara.client.android.video.model.MediaObject;

import java.util.List;

/**
 * The camera side of the video recorder: opens the camera, keeps its preview on the surface it
 * is given, and holds the MediaObject the parts go into. Subclasses record the parts and join
 * them. The screen is taken to be portrait.
 */
public abstract class MediaRecorderBase {

    /**
     * The camera could not be opened, usually for want of the permission.
     */
    public static final int MEDIA_ERROR_CAMERA_OPEN = 101;
    /**
     * The preview could not be started on the surface.
     */
    public static final int MEDIA_ERROR_CAMERA_PREVIEW = 102;
    /**
     * The recorder could not start; reported as an audio error, the microphone being the usual
     * cause.
     */
    public static final int MEDIA_ERROR_RECORD_START = 103;

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnErrorListener {
        void onVideoError(int what, int extra);

        void onAudioError(int what, String message);
    }

    public interface OnEncodeListener {
        void onEncodeStart();

        void onEncodeProgress(int progress);

        void onEncodeComplete();

        void onEncodeError();
    }

    protected Camera mCamera;
    protected int mCameraId;
    protected SurfaceHolder mSurfaceHolder;
    protected MediaObject mMediaObject;
    protected Camera.Size mPreviewSize;
    /**
     * Turn of the camera picture that makes it upright on the portrait screen.
     */
    protected int mOrientation;
    private boolean mPreviewing;

    /**
     * Size cut from the middle of the upright picture, then the size it is scaled to.
     */
    protected int mOutPutVideoWidth = 480;
    protected int mOutPutVideoHeight = 480;
    protected int mOutPutScaleVideoWidth = 480;
    protected int mOutPutScaleVideoHeight = 480;

    private OnPreparedListener mOnPreparedListener;
    protected OnErrorListener mOnErrorListener;
    protected OnEncodeListener mOnEncodeListener;

    public abstract MediaObject.MediaPart startRecord();

    public abstract void stopRecord();

    /**
     * Joins the parts into the MediaObject's output video and reports through the encode
     * listener: start at once, the rest on the UI thread.
     */
    public abstract void startEncoding();

    public MediaObject setOutputDirectory(String key, String path) {
        mMediaObject = new MediaObject(key, path);
        return mMediaObject;
    }

    public void setOutPutVideoWidth(int width) {
        mOutPutVideoWidth = width;
    }

    public void setOutPutVideoHeight(int height) {
        mOutPutVideoHeight = height;
    }

    public void setOutPutScaleVideoWidth(int width) {
        mOutPutScaleVideoWidth = width;
    }

    public void setOutPutScaleVideoHeight(int height) {
        mOutPutScaleVideoHeight = height;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnEncodeListener(OnEncodeListener listener) {
        mOnEncodeListener = listener;
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        mSurfaceHolder = surfaceHolder;
    }

    /**
     * Opens the camera and starts its preview if the surface is there. The preview size is the
     * smallest one the output can be cut from.
     */
    public void prepare(int cameraId) {
        mCameraId = cameraId;
        try {
            mCamera = Camera.open(cameraId);
        } catch (Exception e) {
            mCamera = null;
            if (mOnErrorListener != null) {
                mOnErrorListener.onVideoError(MEDIA_ERROR_CAMERA_OPEN, 0);
            }
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        mOrientation = info.orientation;
        Camera.Parameters params = mCamera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        mPreviewSize = null;
        for (Camera.Size size : sizes) {
            // Camera sizes are landscape; the upright picture has them the other way round.
            if (size.height >= mOutPutVideoWidth && size.width >= mOutPutVideoHeight
                    && (mPreviewSize == null || size.width * size.height < mPreviewSize.width * mPreviewSize.height)) {
                mPreviewSize = size;
            }
        }
        if (mPreviewSize == null) {
            stopPreview();
            if (mOnErrorListener != null) {
                mOnErrorListener.onVideoError(MEDIA_ERROR_CAMERA_PREVIEW, 0);
            }
            return;
        }
        params.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        params.setRecordingHint(true);
        mCamera.setParameters(params);
        mCamera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - mOrientation) % 360 : mOrientation);
        startPreview();
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared();
        }
    }

    private void startPreview() {
        if (mCamera == null || mSurfaceHolder == null || mPreviewing) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
            mPreviewing = true;
        } catch (Exception e) {
            if (mOnErrorListener != null) {
                mOnErrorListener.onVideoError(MEDIA_ERROR_CAMERA_PREVIEW, 0);
            }
        }
    }

    private void stopPreview() {
        if (mCamera != null) {
            if (mPreviewing) {
                mCamera.stopPreview();
                mPreviewing = false;
            }
            mCamera.release();
            mCamera = null;
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        startPreview();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null && mPreviewing) {
            mCamera.stopPreview();
            mPreviewing = false;
        }
        mSurfaceHolder = null;
    }

    /**
     * Switches the lamp between torch and off.
     */
    public void toggleFlashMode() {
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode())
                    ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(params);
        }
    }

    public void switchCamera(int cameraId) {
        stopRecord();
        stopPreview();
        prepare(cameraId);
    }

    public void release() {
        stopRecord();
        stopPreview();
    }
}
