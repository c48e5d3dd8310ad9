// Stand-in for the LINE SDK's ApiClient (LINE's service can't be had): answers from the local
// identity that LineAuthManager signed in.
package jp.line.android.sdk.api;

import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.model.AccessToken;
import jp.line.android.sdk.model.Profile;

public class ApiClient {

    private final LineAuthManager mAuthManager;

    public ApiClient(LineAuthManager authManager) {
        mAuthManager = authManager;
    }

    /** The signed-in user's profile; fails when nobody is signed in or the token ended. */
    public ApiRequestFuture<Profile> getMyProfile(ApiRequestFutureListener<Profile> listener) {
        AccessToken token = mAuthManager.getAccessToken();
        ApiRequestFuture<Profile> future;
        if (token == null || token.expire <= System.currentTimeMillis()) {
            future = new ApiRequestFuture<Profile>(FutureStatus.FAILED, null, new IllegalStateException("not logged in"));
        } else {
            future = new ApiRequestFuture<Profile>(FutureStatus.SUCCESS,
                    new Profile(token.mid, "LINE " + token.mid.substring(0, Math.min(7, token.mid.length())), null), null);
        }
        if (listener != null) {
            future.addListener(listener);
        }
        return future;
    }
}
