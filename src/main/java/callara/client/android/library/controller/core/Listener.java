package callara.client.android.library.controller.core;

import callara.client.android.exception.ClientException;

/**
 * Callbacks of a controller call, all delivered on the main thread. A call starts with onStart;
 * a call that asked for its cache gives the cached result through onCacheComplete, or
 * onCacheFail when there is none; it then ends with onNext and onComplete, or with onError.
 * Subclasses override only the steps they need.
 */
public abstract class Listener<T> {

    public void onStart(Controller controller) {
    }

    public void onCacheComplete(Controller controller, T result) {
    }

    public void onCacheFail(Controller controller) {
    }

    public void onNext(Controller controller, T result) {
    }

    public void onComplete(Controller controller) {
    }

    public void onError(Controller controller, ClientException error) {
    }
}
