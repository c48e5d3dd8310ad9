// Stand-in for the LINE SDK's ApiRequestFuture (LINE's service can't be had): the outcome of an
// API request, given to listeners once it is known.
package jp.line.android.sdk.api;

public class ApiRequestFuture<T> {

    private final FutureStatus mStatus;
    private final T mResponseObject;
    private final Throwable mCause;

    ApiRequestFuture(FutureStatus status, T responseObject, Throwable cause) {
        mStatus = status;
        mResponseObject = responseObject;
        mCause = cause;
    }

    public void addListener(ApiRequestFutureListener<T> listener) {
        listener.requestComplete(this);
    }

    public FutureStatus getStatus() {
        return mStatus;
    }

    public T getResponseObject() {
        return mResponseObject;
    }

    public Throwable getCause() {
        return mCause;
    }
}
