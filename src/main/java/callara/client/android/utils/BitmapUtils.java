package callara.client.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding, copying, cropping, drawing and saving bitmaps.
 */
public class BitmapUtils {

    /**
     * {width, height} of the image file, read from its header without decoding the pixels; {-1, -1}
     * when the file is no image.
     */
    public static int[] getBitmapSize(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return new int[] {options.outWidth, options.outHeight};
    }

    /**
     * Decodes at the largest power-of-two reduction that still keeps both sides at least the
     * requested size.
     */
    public static Bitmap decodeSampledBitmapFromFile(File file, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public static Bitmap decodeSampledBitmapFromBytes(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * A mutable copy, independent of the source (which may be recycled afterwards).
     */
    public static Bitmap cloneBitmap(Bitmap bitmap) {
        return bitmap.copy(bitmap.getConfig(), true);
    }

    /**
     * Cuts a square as wide as the bitmap, starting top pixels down; if the bitmap is too short,
     * the square is cut shorter at the bottom.
     */
    public static Bitmap cropPictureHeightWithWidth(Bitmap bitmap, int top) {
        int width = bitmap.getWidth();
        int height = Math.min(width, bitmap.getHeight() - top);
        return Bitmap.createBitmap(bitmap, 0, top, width, height);
    }

    /**
     * Draws the view as it is laid out now into a new bitmap of its size.
     */
    public static Bitmap getViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Lays front over back: back fills the result, front is centred horizontally, padding pixels
     * below back's top edge (an avatar in the head of a map pin).
     */
    public static Bitmap montageBitmapWithBottomHorizontalCenter(Bitmap front, Bitmap back, int padding) {
        Bitmap bitmap = Bitmap.createBitmap(back.getWidth(), back.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(back, 0, 0, null);
        canvas.drawBitmap(front, (back.getWidth() - front.getWidth()) / 2f, padding, null);
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG for a ".png" file and as JPEG (quality 100) otherwise.
     */
    public static void saveBitmap(File file, Bitmap bitmap) throws IOException {
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(format, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
