// Stand-in for the LINE SDK's LineAuthManager (LINE's login service can't be had): signs in as a
// plain local identity, kept in the "line_sdk" preferences. The mid stays the same across sign-ins
// on this device; a sign-in gives a new token valid for 30 days.
package jp.line.android.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import jp.line.android.sdk.model.AccessToken;

import java.util.UUID;

public class LineAuthManager {

    private static final long TOKEN_LIFE = 30L * 24 * 60 * 60 * 1000;

    private final SharedPreferences mPrefs;

    public LineAuthManager(Context context) {
        mPrefs = context.getSharedPreferences("line_sdk", Context.MODE_PRIVATE);
    }

    public LineLoginFuture loginByAccount(Activity activity) {
        String mid = mPrefs.getString("mid", null);
        if (mid == null) {
            mid = "U" + UUID.randomUUID().toString().replace("-", "");
        }
        mPrefs.edit()
                .putString("mid", mid)
                .putString("accessToken", UUID.randomUUID().toString())
                .putLong("expire", System.currentTimeMillis() + TOKEN_LIFE)
                .apply();
        return new LineLoginFuture(LineLoginFuture.ProgressOfLogin.SUCCESS, getAccessToken(), null);
    }

    /** The token of the signed-in user, or null. */
    public AccessToken getAccessToken() {
        String token = mPrefs.getString("accessToken", null);
        if (token == null) {
            return null;
        }
        return new AccessToken(mPrefs.getString("mid", null), token, mPrefs.getLong("expire", 0));
    }

    public void clearLocalLoginInfo() {
        mPrefs.edit().remove("accessToken").remove("expire").apply();
    }

    /** Ends the sign-in; there is no server to tell here. */
    public void logout() {
        clearLocalLoginInfo();
    }
}
