// Stand-in for the LINE SDK's LineLoginFuture (LINE's login service can't be had): the outcome of
// a login, given to listeners once it is known.
package jp.line.android.sdk.login;

import jp.line.android.sdk.model.AccessToken;

public class LineLoginFuture {

    public enum ProgressOfLogin {
        SUCCESS, FAILED, CANCELED
    }

    private final ProgressOfLogin mProgress;
    private final AccessToken mAccessToken;
    private final Throwable mCause;

    LineLoginFuture(ProgressOfLogin progress, AccessToken accessToken, Throwable cause) {
        mProgress = progress;
        mAccessToken = accessToken;
        mCause = cause;
    }

    public void addFutureListener(LineLoginFutureListener listener) {
        listener.loginComplete(this);
    }

    public ProgressOfLogin getProgress() {
        return mProgress;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    public Throwable getCause() {
        return mCause;
    }
}
