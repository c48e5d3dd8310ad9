package callara.client.android.sharelib;

/**
 * Answer of a third-party platform profile request: the authorisation plus nickname, gender
 * (1 boy, 2 girl), avatar url and city name.
 */
public interface OnGetPlatformAccountInfoListener {
    void onComplete(String userId, String token, long userExpire, String userNickName, int gender, String userIcon, String cityName);

    void onCancel();

    void onFail(Throwable throwable);
}
