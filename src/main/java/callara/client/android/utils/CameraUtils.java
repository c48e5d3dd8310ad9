/*
 * Reports whether any camera listed by android.hardware.Camera faces the user.
 */
package callara.client.android.utils;

import android.hardware.Camera;

/**
 * Camera facts read from android.hardware.Camera.
 */
public class CameraUtils {

    public static boolean isSupportFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            // getCameraInfo refills the one shared info object for each index; with zero cameras
            // the loop never runs and the result is false.
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }
}
