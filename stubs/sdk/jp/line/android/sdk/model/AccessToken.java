// Stand-in for the LINE SDK's AccessToken (LINE's service can't be had): the signed-in user's
// id (mid), token and its end in epoch milliseconds.
package jp.line.android.sdk.model;

public class AccessToken {
    public final String mid;
    public final String accessToken;
    public final long expire;

    public AccessToken(String mid, String accessToken, long expire) {
        this.mid = mid;
        this.accessToken = accessToken;
        this.expire = expire;
    }
}
