/*
 * Starts FileDownloader tasks and fans out their callbacks. Each download gets its own
 * TaskListener, which wraps the listener passed to download(). Every callback goes first to that
 * listener, then to each listener in the singleton's shared mListeners list. Listeners added with
 * addListener therefore see every download's events until they are removed, and can tell downloads
 * apart by the task's tag.
 */
package callara.client.android.library.controller;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import callara.client.android.library.controller.core.BaseControllers;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * File downloads through FileDownloader. Each download's callbacks go, on the main thread, to the
 * listener given with it and to every listener added with addListener (screens that follow all
 * downloads).
 */
public class DownloadController extends BaseControllers {

    /** FileDownloader's callbacks, for screens that follow downloads. */
    public interface DownloadListener {
        /**
         * The callbacks copy FileDownloadListener's methods one for one; byte counts are ints, as
         * FileDownloader passes them.
         */
        void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes);

        void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void blockComplete(BaseDownloadTask task);

        void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes);

        void completed(BaseDownloadTask task);

        void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void error(BaseDownloadTask task, Throwable e);

        void warn(BaseDownloadTask task);
    }

    /** A DownloadListener that ignores every callback; subclasses override those they need. */
    public abstract static class BaseDownloadListener implements DownloadListener {
        @Override
        public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        }

        @Override
        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        public void blockComplete(BaseDownloadTask task) {
        }

        @Override
        public void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
        }

        @Override
        public void completed(BaseDownloadTask task) {
        }

        @Override
        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        public void error(BaseDownloadTask task, Throwable e) {
        }

        @Override
        public void warn(BaseDownloadTask task) {
        }
    }

    /**
     * Shared by every TaskListener. CopyOnWriteArrayList lets listeners be added or removed during
     * a callback loop. Each loop iterates a snapshot, so a listener removed inside a callback
     * still gets that one callback.
     */
    private final List<DownloadListener> mListeners = new CopyOnWriteArrayList<DownloadListener>();

    public static DownloadController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DownloadController() {
    }

    /**
     * There is no duplicate check: a listener added twice gets every callback twice. The singleton
     * keeps a reference to it until removeListener is called.
     */
    public void addListener(DownloadListener listener) {
        mListeners.add(listener);
    }

    /**
     * Removes one occurrence; removing a listener that was never added changes nothing.
     */
    public void removeListener(DownloadListener listener) {
        mListeners.remove(listener);
    }

    /** Downloads the URL into the file. */
    public void download(String url, File saveFile, DownloadListener listener) {
        // Same as the four-argument form with a null tag.
        download(url, saveFile, null, listener);
    }

    /** Downloads the URL into the file; the task carries the tag (task.getTag()) to all listeners. */
    public void download(String url, File saveFile, Object tag, DownloadListener listener) {
        // Neither saveFile nor listener may be null: getAbsolutePath is called here, and
        // TaskListener calls its listener without a check. The method returns nothing, so callers
        // see the task only through the callbacks.
        FileDownloader.getImpl().create(url).setPath(saveFile.getAbsolutePath()).setTag(tag).setListener(new TaskListener(listener)).start();
    }

    /** Hands FileDownloader's callbacks to the download's listener, then to the added ones. */
    private class TaskListener extends FileDownloadListener {
        /**
         * The download's own listener; it always runs before the shared ones.
         */
        private final DownloadListener mListener;

        TaskListener(DownloadListener listener) {
            mListener = listener;
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // If the own listener throws, the loop below does not run, so the shared listeners
            // miss this event. The same holds for every callback in this class.
            mListener.pending(task, soFarBytes, totalBytes);
            for (DownloadListener listener : mListeners) {
                listener.pending(task, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            mListener.connected(task, etag, isContinue, soFarBytes, totalBytes);
            for (DownloadListener listener : mListeners) {
                listener.connected(task, etag, isContinue, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            mListener.progress(task, soFarBytes, totalBytes);
            for (DownloadListener listener : mListeners) {
                listener.progress(task, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
            mListener.blockComplete(task);
            for (DownloadListener listener : mListeners) {
                listener.blockComplete(task);
            }
        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
            mListener.retry(task, ex, retryingTimes, soFarBytes);
            for (DownloadListener listener : mListeners) {
                listener.retry(task, ex, retryingTimes, soFarBytes);
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            mListener.completed(task);
            for (DownloadListener listener : mListeners) {
                listener.completed(task);
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            mListener.paused(task, soFarBytes, totalBytes);
            for (DownloadListener listener : mListeners) {
                listener.paused(task, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            mListener.error(task, e);
            for (DownloadListener listener : mListeners) {
                listener.error(task, e);
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            mListener.warn(task);
            for (DownloadListener listener : mListeners) {
                listener.warn(task);
            }
        }
    }

    /**
     * INSTANCE is created on the first getInstance call, when this holder is initialised.
     */
    private static class SingletonHolder {
        public static final DownloadController INSTANCE = new DownloadController();
    }
}
