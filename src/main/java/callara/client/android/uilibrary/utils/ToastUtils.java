package callara.client.android.uilibrary.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast (short unless a duration is given), tied to the application so it outlives the
 * screen that shows it.
 */
public class ToastUtils {

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    public static void show(Context context, CharSequence text, int duration) {
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
