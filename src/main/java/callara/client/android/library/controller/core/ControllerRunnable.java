package callara.client.android.library.controller.core;

/**
 * The work of one controller call, run off the main thread by BaseControllers; what it returns
 * goes to the listener's onNext, what it throws to onError.
 */
public abstract class ControllerRunnable<T> {

    public abstract T run(Controller controller);
}
