package callara.client.android.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. The one-argument forms log under a common tag.
 */
public class LogUtils {

    private static final String TAG = "yourpet";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
