package callara.client.android.utils.java;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * Turning paths, urls and resource ids into Uris, and media Uris back into file paths.
 */
public class UriUtils {

    /**
     * A file path ("/sdcard/a.jpg") becomes a file Uri; anything else ("http://...", "file://...",
     * "content://...") is parsed as it is. Null for null or "".
     */
    public static Uri parseUri(String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }
        if (uriString.startsWith("/")) {
            return Uri.fromFile(new File(uriString));
        }
        return Uri.parse(uriString);
    }

    /**
     * A Uri for a drawable of the app, as image views load it ("res:///2130837504").
     */
    public static Uri newWithResourceId(int resId) {
        return new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();
    }

    /**
     * The file path behind a media Uri: a content Uri is looked up in the media store, a file Uri
     * gives its path. Null when the media store does not know it.
     */
    public static String getFromMediaUri(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
