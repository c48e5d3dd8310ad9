package callara.client.android.run;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * The device's camera, for the host: Robolectric's camera, whose shot is a JPEG of what the lens
 * sees (a plain scene, upright at the size of the preview turned by the parameters' rotation)
 * instead of no bytes. Registered for Camera in robolectric.properties; the device's camera app
 * (AppHost) takes the same scene.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {

    @RealObject
    private Camera mCamera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            Camera.Parameters params = mCamera.getParameters();
            Camera.Size size = params.getPreviewSize();
            boolean turned = params.get("rotation") != null && params.getInt("rotation") % 180 != 0;
            jpeg.onPictureTaken(shoot(turned ? size.height : size.width, turned ? size.width : size.height), mCamera);
        }
    }

    /** A JPEG of the scene before the lens, upright at that size. */
    static byte[] shoot(int width, int height) {
        Bitmap scene = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        scene.eraseColor(0xff8fb8de);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        new Canvas(scene).drawCircle(width / 2f, height / 2f, width / 4f, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scene.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
