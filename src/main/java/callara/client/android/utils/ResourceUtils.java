package callara.client.android.utils;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Kinds of resource URIs.
 */
public class ResourceUtils {

    public static boolean isFileScheme(Uri uri) {
        return uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme());
    }

    /** Whether the address is a web one (http or https). */
    public static boolean isHttpScheme(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
