package callara.client.android.uilibrary.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A safe click listener that also drops a tap coming within 500 ms of the last one it took, so a
 * double tap opens one screen or sends one request.
 */
public abstract class OnNotFastClickListener extends OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 500;

    private long mLastClickTime;

    @Override
    public final void onSafeClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime != 0 && now - mLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        mLastClickTime = now;
        onSafeClickNotFast(v);
    }

    public abstract void onSafeClickNotFast(View v);
}
