// Stand-in for the LINE SDK's LineLoginFutureListener (LINE's service can't be had).
package jp.line.android.sdk.login;

public interface LineLoginFutureListener {
    void loginComplete(LineLoginFuture future);
}
