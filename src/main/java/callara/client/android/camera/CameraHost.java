package callara.client.android.camera;

/**
 * What a CameraView asks of the screen that hosts it: which camera to open, how to fit the
 * preview, and where a taken picture goes.
 */
public interface CameraHost {

    enum FailureReason {
        NO_CAMERAS_REPORTED, UNKNOWN
    }

    /**
     * Id for Camera.open, or a negative value when the device has no fitting camera.
     */
    int getCameraId();

    /**
     * True leaves the preview stopped after a picture until restartPreview is called.
     */
    boolean useSingleShotMode();

    /**
     * True fills the whole view with the preview and crops its edges; false fits it inside.
     */
    boolean useFullBleedPreview();

    /**
     * Receives the JPEG bytes of a taken picture, on the camera callback thread.
     */
    void saveImage(byte[] image);

    void onCameraFail(FailureReason reason);
}
