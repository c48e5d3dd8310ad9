package callara.client.android.sharelib;

/**
 * Answer of a check of a platform's stored authorisation: its user id, access token and token
 * expiry while it is still valid, otherwise onFail.
 */
public interface OnCheckTokenListener {
    void onComplete(String userId, String token, long userExpire);

    void onFail();
}
