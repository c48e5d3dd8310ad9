// Stand-in for GPUImage 1.x's GPUImage (GPUImage 1.x isn't served and needs OpenGL): takes an
// image and a filter and gives a new bitmap with the image's pixels, since no shader runs here.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    private Bitmap mCurrentBitmap;
    private GPUImageFilter mFilter;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        mCurrentBitmap = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    /** A new bitmap that the caller owns, as GPUImage renders into one. */
    public Bitmap getBitmapWithFilterApplied() {
        return mCurrentBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
