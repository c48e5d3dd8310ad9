package callara.client.android.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

/**
 * CameraHost with the usual answers: the first back camera (or front, when asked), preview
 * restarted after each picture, preview fitted inside the view. Subclasses keep the picture in
 * saveImage.
 */
public abstract class SimpleCameraHost implements CameraHost {

    private boolean mUseFullBleedPreview;

    public SimpleCameraHost(Context context) {
    }

    public boolean useFrontFacingCamera() {
        return false;
    }

    /**
     * Front cameras show a mirrored preview; true asks for the saved picture to be mirrored too.
     */
    public boolean mirrorFFC() {
        return false;
    }

    @Override
    public int getCameraId() {
        int facing = useFrontFacingCamera() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean useSingleShotMode() {
        return false;
    }

    @Override
    public boolean useFullBleedPreview() {
        return mUseFullBleedPreview;
    }

    @Override
    public void onCameraFail(FailureReason reason) {
        Log.e("CWAC-Camera", "Camera access failed: " + reason);
    }

    public static class Builder {
        private SimpleCameraHost mHost;

        public Builder(SimpleCameraHost host) {
            mHost = host;
        }

        public Builder useFullBleedPreview(boolean useFullBleedPreview) {
            mHost.mUseFullBleedPreview = useFullBleedPreview;
            return this;
        }

        public SimpleCameraHost build() {
            return mHost;
        }
    }
}
