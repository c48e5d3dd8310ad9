package callara.client.android.library.controller.core;

import callara.client.android.exception.ClientException;

/**
 * The work of one controller call, run off the main thread by BaseControllers; what it returns
 * goes to the listener's onNext, what it throws to onError. The hooks around it run in this
 * order: onPreRun on the calling thread before the work starts, then onPostRun with the result,
 * or onPreError with the error, on the work's thread before the listener hears of it.
 */
public abstract class ControllerRunnable<T> {

    public abstract T run(Controller controller);

    public void onPreRun(Controller controller) {
    }

    public void onPostRun(Controller controller, T result) {
    }

    public void onPreError(Controller controller, ClientException exception) {
    }
}
