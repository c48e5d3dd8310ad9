package callara.client.android.utils.executor;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main (UI) thread; it runs after the current main-thread work ends.
 */
public class MainThreadExecutor {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static MainThreadExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private MainThreadExecutor() {
    }

    public void execute(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void executeDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    private static class SingletonHolder {
        public static final MainThreadExecutor INSTANCE = new MainThreadExecutor();
    }
}
