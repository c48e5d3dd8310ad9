package callara.client.android.sharelib;

/**
 * Answer of a third-party platform authorisation: the platform's user id, access token and
 * token expiry, or cancel / failure.
 */
public interface OnAuthListener {
    void onComplete(String userId, String token, long userExpire);

    void onCancel();

    void onFail(Throwable throwable);
}
