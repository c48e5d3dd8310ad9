/*
 * Fills the camera folder on external storage with three solid-colour 640x480 JPEGs and one copied
 * MP4, then registers this provider under the authority "media" so that MediaStore image and video
 * queries reach it. install must run before any query, because query lists whatever that folder
 * holds at the time it is called. Rows are built fresh on each query from the files' names and
 * modification times. Inserts, deletes and updates change nothing.
 */
package callara.client.android.run;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The device's photo album, for the host: a few placeholder photos and a short video (the backend
 * replacement's seed clip) in the camera folder, listed by a media provider (authority "media") as
 * MediaStore lists images and videos. Robolectric has no media provider; the album has no
 * thumbnails.
 */
public class DevicePhotos extends ContentProvider {

    private static final int[] COLORS = {0xffe8a15c, 0xff5ca8e8, 0xff7cc46a};

    /** Takes the photos (once) and installs the provider. */
    static void install() {
        // Writing a photo can fail with an IOException, which is rethrown unchecked so that
        // install keeps a plain signature.
        try {
            takePhotos();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Robolectric.setupContentProvider(DevicePhotos.class, "media");
    }

    private static void takePhotos() throws IOException {
        File dir = getDir();
        // Files are written only when the folder is missing and is created here, so later installs
        // leave an existing album as it is.
        if (!dir.isDirectory() && dir.mkdirs()) {
            for (int i = 0; i < COLORS.length; i++) {
                Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                photo.eraseColor(COLORS[i]);
                File file = new File(dir, "IMG_000" + (i + 1) + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                try {
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    out.close();
                }
                // Each photo is dated further back the earlier it is in COLORS: with three
                // colours, IMG_0001 is 3 minutes old and IMG_0003 is 1 minute old, so IMG_0003
                // sorts first.
                file.setLastModified(System.currentTimeMillis() - (COLORS.length - i) * 60000L);
            }
            Files.copy(new File("stubs/server/files/seed/share_30004.mp4").toPath(), getVideo().toPath());
        }
    }

    /** The album's video. */
    static File getVideo() {
        return new File(getDir(), "VID_0001.mp4");
    }

    private static File getDir() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Columns of the projection that are not handled below stay null in each row.
        MatrixCursor cursor = new MatrixCursor(projection);
        // Any URI other than the external image or video collection gets an empty cursor.
        boolean isVideo = uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        if (!isVideo && !uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            return cursor;
        }
        List<File> photos = new ArrayList<File>();
        for (File file : getDir().listFiles()) {
            // A file counts as a video only by its .mp4 suffix, so the same folder serves both
            // collections.
            if (file.getName().endsWith(".mp4") == isVideo) {
                photos.add(file);
            }
        }
        // newest first
        Collections.sort(photos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (int i = 0; i < photos.size(); i++) {
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                if (MediaStore.MediaColumns._ID.equals(projection[c])) {
                    // An _ID is the 1-based position in the newest-first order, not a stored
                    // identity, so adding a newer file shifts the IDs of all older ones.
                    row[c] = i + 1;
                } else if (MediaStore.MediaColumns.DATA.equals(projection[c])) {
                    row[c] = photos.get(i).getAbsolutePath();
                } else if (MediaStore.MediaColumns.DATE_ADDED.equals(projection[c])) {
                    // DATE_ADDED is in seconds, while lastModified gives milliseconds.
                    row[c] = photos.get(i).lastModified() / 1000;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /**
     * A scan of a file (as the system asks for one handed to the camera app): the file is not
     * listed, so its URI stays the file's.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        // The method name and extras are ignored; the result is always a file: URI for the path
        // given in arg.
        result.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return result;
    }

    @Override
    public String getType(Uri uri) {
        // The type comes only from the URI text: a URI containing "/video/" is reported as
        // video/mp4, and any other URI as image/jpeg.
        return uri.toString().contains("/video/") ? "video/mp4" : "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
