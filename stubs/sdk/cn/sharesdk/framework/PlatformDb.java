// Stand-in for ShareSDK's PlatformDb (the services can't be had): the signed-in identity of one
// platform, kept in the "sharesdk_<name>" preferences. The device's identity is made once and kept
// across sign-ins; a sign-in gives a new token valid for 30 days.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PlatformDb {

    private static final long TOKEN_LIFE = 30L * 24 * 60 * 60 * 1000;

    private final String mPlatformName;
    private final SharedPreferences mPrefs;

    PlatformDb(Context context, String platformName) {
        mPlatformName = platformName;
        mPrefs = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
    }

    /** The identity last signed in on this device, or a new one. */
    String getLocalUserId() {
        String userId = mPrefs.getString("userId", null);
        return userId != null ? userId : UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    void signIn(String userId) {
        mPrefs.edit()
                .putString("userId", userId)
                .putString("token", UUID.randomUUID().toString())
                .putLong("expiresTime", System.currentTimeMillis() + TOKEN_LIFE)
                .apply();
    }

    void removeAccount() {
        mPrefs.edit().remove("token").remove("expiresTime").apply();
    }

    boolean isValid() {
        return getToken() != null && getExpiresTime() > System.currentTimeMillis();
    }

    public String getUserId() {
        return mPrefs.getString("userId", null);
    }

    public String getToken() {
        return mPrefs.getString("token", null);
    }

    /** When the token ends, in epoch milliseconds. */
    public long getExpiresTime() {
        return mPrefs.getLong("expiresTime", 0);
    }

    public String getUserName() {
        String userId = getUserId();
        return userId == null ? null : mPlatformName + " " + userId.substring(0, Math.min(6, userId.length()));
    }

    /** A local identity has no picture. */
    public String getUserIcon() {
        return null;
    }

    /** A local identity tells no gender. */
    public String getUserGender() {
        return null;
    }
}
