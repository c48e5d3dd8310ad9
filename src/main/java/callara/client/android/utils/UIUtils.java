package callara.client.android.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Small view helpers.
 */
public class UIUtils {

    /** Sets the view's margins, in pixels, where its layout params have margins. */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
