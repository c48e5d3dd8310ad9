package callara.client.android.utils;

import android.graphics.Bitmap;

/**
 * Fitting a picture into a frame, as ImageView's fitCenter does.
 */
public class ScaleUtils {

    /**
     * The largest {width, height} with the picture's aspect ratio that fits in the frame; a
     * 400x200 picture in a 300x300 frame gives {300, 150}.
     */
    public static int[] fitCenter(int[] size, int[] frameSize) {
        float scale = Math.min(frameSize[0] * 1f / size[0], frameSize[1] * 1f / size[1]);
        return new int[] {Math.round(size[0] * scale), Math.round(size[1] * scale)};
    }

    /**
     * Cuts the centred rectangle of contentSize out of a bitmap that shows the whole frame.
     */
    public static Bitmap cropPictureWithFrame(Bitmap bitmap, int[] contentSize, int[] frameSize) {
        int x = (frameSize[0] - contentSize[0]) / 2;
        int y = (frameSize[1] - contentSize[1]) / 2;
        return Bitmap.createBitmap(bitmap, x, y, contentSize[0], contentSize[1]);
    }
}
