// Stand-in for AMap's BitmapDescriptor (the AMap SDK isn't served): a marker's picture.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** Frees the picture; a marker that still has it draws nothing. */
    public void recycle() {
        mBitmap.recycle();
    }
}
