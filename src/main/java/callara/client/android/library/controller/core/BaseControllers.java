package callara.client.android.library.controller.core;

import android.os.Looper;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.utils.executor.AsyncExecutor;
import callara.client.android.utils.executor.AsyncQueueExecutor;
import callara.client.android.utils.executor.MainThreadExecutor;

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

    /**
     * Runs the runnable's HTTP work on the async pool: onStart, then onNext and onComplete with
     * its result, or onError with what it threw.
     */
    protected <T> Controller runCommandController(Account account, Listener<T> listener, ControllerRunnable<T> runnable) {
        return runController(account, listener, runnable, false);
    }

    /** As runCommandController, for local file work on the IO queue. */
    protected <T> Controller runIOController(Account account, Listener<T> listener, ControllerRunnable<T> runnable) {
        return runController(account, listener, runnable, true);
    }

    private <T> Controller runController(Account account, Listener<T> listener, final ControllerRunnable<T> runnable, boolean io) {
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        Runnable work = new Runnable() {
            @Override
            public void run() {
                if (controller.isCancel()) {
                    return;
                }
                try {
                    T result = runnable.run(controller);
                    callNext(controller, result);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    callError(controller, new ClientException(e));
                }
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
