// Stand-in for the MMS app's ExifInterface (not served): reads the EXIF data of JPEG bytes through
// android.media.ExifInterface. Only the orientation tag is known.
package com.android.mms.exif;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ExifInterface {

    /** EXIF tag 0x0112 in IFD 0. */
    public static final int TAG_ORIENTATION = 0x0112;

    private android.media.ExifInterface mExif;

    public void readExif(byte[] jpeg) throws IOException {
        mExif = new android.media.ExifInterface(new ByteArrayInputStream(jpeg));
    }

    /** The tag's value, or null when the data read has none. */
    public Integer getTagIntValue(int tagId) {
        if (mExif == null || tagId != TAG_ORIENTATION) {
            return null;
        }
        // android's reader gives ORIENTATION_UNDEFINED where the data has no orientation
        int value = mExif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION,
                android.media.ExifInterface.ORIENTATION_UNDEFINED);
        return value == android.media.ExifInterface.ORIENTATION_UNDEFINED ? null : value;
    }
}
