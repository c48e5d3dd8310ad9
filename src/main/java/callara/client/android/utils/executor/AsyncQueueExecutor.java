package callara.client.android.utils.executor;

/**
 * One background thread: tasks run one after another in the order given (image work that must
 * not run twice at once).
 */
public class AsyncQueueExecutor extends AsyncExecutor {

    public static AsyncQueueExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AsyncQueueExecutor() {
        super("AsyncQueueExecutor", true);
    }

    private static class SingletonHolder {
        public static final AsyncQueueExecutor INSTANCE = new AsyncQueueExecutor();
    }
}
