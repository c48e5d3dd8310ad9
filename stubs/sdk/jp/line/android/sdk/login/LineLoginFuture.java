// Stand-in for the LINE SDK's LineLoginFuture (LINE's login service can't be had): the outcome of
// a login, given to its listener once it is known.
package jp.line.android.sdk.login;

import jp.line.android.sdk.model.AccessToken;

public class LineLoginFuture {

    public enum ProgressOfLogin {
        STARTED, SUCCESS, FAILED, CANCELED
    }

    private ProgressOfLogin mProgress = ProgressOfLogin.STARTED;
    private AccessToken mAccessToken;
    private Throwable mCause;
    private LineLoginFutureListener mListener;

    public void addFutureListener(LineLoginFutureListener listener) {
        mListener = listener;
        if (mProgress != ProgressOfLogin.STARTED) {
            listener.loginComplete(this);
        }
    }

    void complete(ProgressOfLogin progress, AccessToken accessToken, Throwable cause) {
        mProgress = progress;
        mAccessToken = accessToken;
        mCause = cause;
        if (mListener != null) {
            mListener.loginComplete(this);
        }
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
