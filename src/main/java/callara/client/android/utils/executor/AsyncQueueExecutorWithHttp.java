package callara.client.android.utils.executor;

/**
 * One background thread for queued HTTP work (statistics uploads): requests go out one at a time
 * in order, apart from the other executors.
 */
public class AsyncQueueExecutorWithHttp extends AsyncExecutor {

    public static AsyncQueueExecutorWithHttp getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AsyncQueueExecutorWithHttp() {
        super("AsyncQueueExecutorWithHttp", true);
    }

    private static class SingletonHolder {
        public static final AsyncQueueExecutorWithHttp INSTANCE = new AsyncQueueExecutorWithHttp();
    }
}
