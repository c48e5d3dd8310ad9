// Stand-in for the LINE SDK's LineAuthManager (LINE's login service can't be had): signs in on
// LINE's login page (LineLoginActivity) as a plain local identity, kept in the "line_sdk"
// preferences. The device's mid is made once and kept across sign-ins; a sign-in gives a new token
// valid for 30 days.
package jp.line.android.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import jp.line.android.sdk.model.AccessToken;

import java.util.UUID;

public class LineAuthManager {

    private static final long TOKEN_LIFE = 30L * 24 * 60 * 60 * 1000;

    private final SharedPreferences mPrefs;
    private LineLoginFuture mLoginFuture;

    public LineAuthManager(Context context) {
        mPrefs = context.getSharedPreferences("line_sdk", Context.MODE_PRIVATE);
    }

    /** Opens LINE's login page; the future completes with its answer. */
    public LineLoginFuture loginByAccount(Activity activity) {
        mLoginFuture = new LineLoginFuture();
        activity.startActivity(new Intent(activity, LineLoginActivity.class));
        return mLoginFuture;
    }

    /** The mid last signed in on this device, or a new one. */
    String getLocalMid() {
        String mid = mPrefs.getString("mid", null);
        return mid != null ? mid : "U" + UUID.randomUUID().toString().replace("-", "");
    }

    /** The page's answer: the account the user signed in with, "" for none, null when cancelled. */
    void onLoginAnswer(String mid) {
        if (mid == null) {
            mLoginFuture.complete(LineLoginFuture.ProgressOfLogin.CANCELED, null, null);
        } else if (mid.isEmpty()) {
            mLoginFuture.complete(LineLoginFuture.ProgressOfLogin.FAILED, null, new IllegalArgumentException("LINE: no account entered"));
        } else {
            mPrefs.edit()
                    .putString("mid", mid)
                    .putString("accessToken", UUID.randomUUID().toString())
                    .putLong("expire", System.currentTimeMillis() + TOKEN_LIFE)
                    .apply();
            mLoginFuture.complete(LineLoginFuture.ProgressOfLogin.SUCCESS, getAccessToken(), null);
        }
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
