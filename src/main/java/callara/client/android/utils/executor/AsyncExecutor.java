package callara.client.android.utils.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs background work off the main thread. This one starts threads as needed, so tasks run side
 * by side; the queue executors below run their tasks one at a time in order.
 */
public class AsyncExecutor {

    private final ExecutorService mExecutor;

    public static AsyncExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AsyncExecutor() {
        this("AsyncExecutor", false);
    }

    protected AsyncExecutor(final String name, boolean queue) {
        ThreadFactory factory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + mCount.incrementAndGet());
                // Worker threads never keep the process alive on their own.
                thread.setDaemon(true);
                return thread;
            }
        };
        mExecutor = queue ? Executors.newSingleThreadExecutor(factory) : Executors.newCachedThreadPool(factory);
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    private static class SingletonHolder {
        public static final AsyncExecutor INSTANCE = new AsyncExecutor();
    }
}
