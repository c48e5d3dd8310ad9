package callara.client.android.library.controller.core;

import android.os.Looper;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.account.HttpCacheStoreManager;
import callara.client.android.library.store.local.cache.CacheResult;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.utils.executor.AsyncExecutor;
import callara.client.android.utils.executor.AsyncQueueExecutor;
import callara.client.android.utils.executor.MainThreadExecutor;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the controllers: runs work on the executors and hands results to the controller's
 * listeners on the main thread. Nothing is delivered once the controller is cancelled. When the
 * backend answers that the signed-in account is disabled (4103), its session ends.
 */
public abstract class BaseControllers {

    private static final int CODE_ACCOUNT_DISABLED = 4103;

    /** HTTP work runs in parallel on the async pool. */
    protected void runToAsyncThreadWithHttp(Runnable runnable) {
        AsyncExecutor.getInstance().execute(runnable);
    }

    /** Local file work runs one at a time on the queue. */
    protected void runToAsyncCommandQueueWithIO(Runnable runnable) {
        AsyncQueueExecutor.getInstance().execute(runnable);
    }

    /** Local database work runs one at a time on the same queue as the file work. */
    protected void runToAsyncCommandQueueWithDB(Runnable runnable) {
        AsyncQueueExecutor.getInstance().execute(runnable);
    }

    /**
     * Runs the runnable's HTTP work on the async pool: onStart, then onNext and onComplete with
     * its result, or onError with what it threw.
     */
    protected <T> Controller runCommandController(Account account, Listener<T> listener, ControllerRunnable<T> runnable) {
        return runController(account, listener, runnable, false, 0);
    }

    /** As above; an unexpected failure is told to the listener with the text errStr. */
    protected <T> Controller runCommandController(Account account, Listener<T> listener, ControllerRunnable<T> runnable, int errStr) {
        return runController(account, listener, runnable, false, errStr);
    }

    /** As runCommandController, for local file work on the IO queue. */
    protected <T> Controller runIOController(Account account, Listener<T> listener, ControllerRunnable<T> runnable) {
        return runController(account, listener, runnable, true, 0);
    }

    private <T> Controller runController(Account account, Listener<T> listener, final ControllerRunnable<T> runnable, boolean io, final int errStr) {
        final Controller controller = new Controller(account, listener);
        controller.setCommand();
        callStart(controller);
        runnable.onPreRun(controller);
        Runnable work = new Runnable() {
            @Override
            public void run() {
                runWork(controller, runnable, errStr, null);
            }
        };
        if (io) {
            runToAsyncCommandQueueWithIO(work);
        } else {
            runToAsyncThreadWithHttp(work);
        }
        return controller;
    }

    /**
     * Runs a data call. When the params ask for the cache, the result cached under their key is
     * given first (onCacheComplete, or onCacheFail when there is none); then the HTTP work runs
     * as in runCommandController, and its result is saved under that key.
     */
    protected <T> Controller runDataController(final ControllerCacheParams params, final Account account, Listener<T> listener, final ControllerRunnable<T> runnable) {
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        runnable.onPreRun(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                if (controller.isCancel()) {
                    return;
                }
                if (params.isNeedCache()) {
                    // the result type, as the caller's anonymous runnable names it
                    Type type = ((ParameterizedType) runnable.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                    HttpCacheStoreManager cacheStore = account.getHttpCacheStoreManager();
                    CacheResult<T> cache = params.isNeedMemoryCache ? cacheStore.<T>getMemoryCache(type, params.name, params.args) : null;
                    if (cache == null && params.isNeedFileCache) {
                        cache = cacheStore.getFileCache(type, params.name, params.args);
                    }
                    if (cache == null) {
                        callCacheFail(controller);
                    } else {
                        callCacheComplete(controller, cache.result);
                    }
                }
                runToAsyncThreadWithHttp(new Runnable() {
                    @Override
                    public void run() {
                        if (!controller.isCancel()) {
                            runWork(controller, runnable, 0, params);
                        }
                    }
                });
            }
        });
        return controller;
    }

    /**
     * A command runs even when its screen has gone meanwhile (a screen that deletes or follows and
     * closes at once); only its result is not delivered. A data call's work is skipped instead.
     */
    private <T> void runWork(Controller controller, ControllerRunnable<T> runnable, int errStr, ControllerCacheParams cacheParams) {
        try {
            T result = runnable.run(controller);
            runnable.onPostRun(controller, result);
            // saved before the listener may change it
            if (cacheParams != null) {
                controller.getAccount().getHttpCacheStoreManager().saveCache(result, cacheParams.name, cacheParams.args);
            }
            callNext(controller, result);
            callComplete(controller);
        } catch (Exception e) {
            ClientException error;
            if (e instanceof ClientException) {
                error = (ClientException) e;
            } else {
                error = errStr != 0 ? new ClientException(PetStringUtil.getString(errStr)) : new ClientException(e);
            }
            runnable.onPreError(controller, error);
            callError(controller, error);
        }
    }

    /**
     * Logs the account out, once, while it is still the login account.
     */
    private void logoutDisabled(final Account account, final ClientException error) {
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (account.getUid() == AccountManager.getInstance().getLoginAccount().getUid()) {
                    BaseApplication.appLike.logout(error);
                }
            }
        });
    }

    protected void callStart(final Controller controller) {
        runOnMainThread(controller, new Runnable() {
            @Override
            public void run() {
                controller.getListener().onStart(controller);
            }
        });
    }

    protected void callProgress(final Controller controller, final ProgressListener progressListener, final float progress) {
        if (progressListener == null) {
            return;
        }
        runOnMainThread(controller, new Runnable() {
            @Override
            public void run() {
                progressListener.onProgress(controller, progress);
            }
        });
    }

    protected <T> void callCacheComplete(final Controller controller, final T result) {
        runOnMainThread(controller, new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                controller.getListener().onCacheComplete(controller, result);
            }
        });
    }

    protected void callCacheFail(final Controller controller) {
        runOnMainThread(controller, new Runnable() {
            @Override
            public void run() {
                controller.getListener().onCacheFail(controller);
            }
        });
    }

    protected <T> void callNext(final Controller controller, final T result) {
        runOnMainThread(controller, new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                controller.getListener().onNext(controller, result);
            }
        });
    }

    protected void callComplete(final Controller controller) {
        runOnMainThread(controller, new Runnable() {
            @Override
            public void run() {
                controller.getListener().onComplete(controller);
            }
        });
    }

    /** A signed-in account that the backend answers as disabled is logged out. */
    protected void callError(final Controller controller, final ClientException error) {
        if (error.getCode() == CODE_ACCOUNT_DISABLED && !controller.getAccount().isVistor()) {
            logoutDisabled(controller.getAccount(), error);
        }
        runOnMainThread(controller, new Runnable() {
            @Override
            public void run() {
                controller.getListener().onError(controller, error);
            }
        });
    }

    /**
     * Runs at once on the main thread, otherwise posts there. A controller without a listener, or
     * one cancelled before the runnable runs, gets nothing.
     */
    private void runOnMainThread(final Controller controller, final Runnable runnable) {
        if (controller.getListener() == null || controller.isCancel()) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (!controller.isCancel()) {
                        runnable.run();
                    }
                }
            });
        }
    }
}
