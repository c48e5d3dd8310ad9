package callara.client.android.uilibrary.utils;

import android.widget.TextView;

/**
 * A tap on a clickable part of a text, with the part's text.
 */
public interface OnClickableSpanListener {

    void onSafeClickNotFast(TextView widget, String clickText);
}
