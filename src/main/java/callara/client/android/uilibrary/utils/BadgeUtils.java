package callara.client.android.uilibrary.utils;

import android.view.View;
import android.widget.TextView;

/**
 * Count badges: shown with the count ("99+" above 99), hidden at 0.
 */
public class BadgeUtils {

    /**
     * offsetX and offsetY move the badge from its place in the layout, in pixels.
     */
    public static void setCount(TextView badge, int count, int offsetX, int offsetY) {
        if (badge == null) {
            return;
        }
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        badge.setTranslationX(offsetX);
        badge.setTranslationY(offsetY);
    }
}
