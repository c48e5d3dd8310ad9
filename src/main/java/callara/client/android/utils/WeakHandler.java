package callara.client.android.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A main-thread handler for a screen's delayed work; the screen drops all of it on release
 * (removeCallbacksAndMessages(null)).
 */
public class WeakHandler {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return mHandler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacksAndMessages(Object token) {
        mHandler.removeCallbacksAndMessages(token);
    }
}
