package callara.client.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * "First open" flags kept in the app's preferences: per key, and per key and version. A flag that
 * was never set reads as true.
 */
public class ClientUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("client_first_open", Context.MODE_PRIVATE);
    }

    public static boolean isFirstOpenApp(Context context, String key) {
        return getPreferences(context).getBoolean(key, true);
    }

    public static void setFirstOpenApp(Context context, String key, boolean isFirst) {
        getPreferences(context).edit().putBoolean(key, isFirst).apply();
    }

    public static boolean isFirstOpenAppVersion(Context context, String key, int version) {
        return isFirstOpenApp(context, key + "_" + version);
    }

    public static void setFirstOpenAppVersion(Context context, String key, int version, boolean isFirst) {
        setFirstOpenApp(context, key + "_" + version, isFirst);
    }
}
