package callara.client.android.uilibrary.simplifyspan.unit;

import android.os.SystemClock;
import android.widget.TextView;

import callara.client.android.uilibrary.utils.OnClickableSpanListener;

/**
 * What a tap on a special part does; a tap within 500 ms of the last one is dropped. The press
 * colour shows behind the part while it is pressed.
 */
public class SpecialClickableUnit {

    private final OnClickableSpanListener mListener;
    private int mPressBgColor;
    private long mLastClickTime;

    public SpecialClickableUnit(OnClickableSpanListener listener) {
        mListener = listener;
    }

    public SpecialClickableUnit setPressBgColor(int color) {
        mPressBgColor = color;
        return this;
    }

    public int getPressBgColor() {
        return mPressBgColor;
    }

    public void onClick(TextView widget, String text) {
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime != 0 && now - mLastClickTime < 500) {
            return;
        }
        mLastClickTime = now;
        mListener.onSafeClickNotFast(widget, text);
    }
}
