// Stand-in for the LINE SDK's ApiRequestFutureListener (LINE's service can't be had).
package jp.line.android.sdk.api;

public interface ApiRequestFutureListener<T> {
    void requestComplete(ApiRequestFuture<T> future);
}
