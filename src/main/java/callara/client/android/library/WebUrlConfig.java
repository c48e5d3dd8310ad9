/*
 * Builds absolute links to the server's web pages from three parts: the base URL taken from a
 * system property, the fixed "/web" prefix, and a page path with its query string. Every builder
 * goes through getWebUrl, so changing the prefix or the property changes every link. The from
 * parameter carries one of the SHARE_FROM values.
 */
package callara.client.android.library;

import android.net.Uri;

/**
 * The server's base URL and the web pages built on it. The base URL is a setting: the system
 * property {@link #SERVER_URL_PROPERTY}, e.g. "http://127.0.0.1:8080" (no trailing slash).
 */
public class WebUrlConfig {

    /**
     * The property is read on every call, so setting it later changes only the links built after
     * that. The value must not end with a slash, or links get a double slash.
     */
    public static final String SERVER_URL_PROPERTY = "petstar.server.url";

    /** Where a shared page was sent to; the page counts its visits by it. */
    public static final int SHARE_FROM_WEIBO = 1;
    public static final int SHARE_FROM_QQ = 2;
    public static final int SHARE_FROM_QZONE = 3;
    public static final int SHARE_FROM_WECHAT = 4;
    public static final int SHARE_FROM_WECHAT_MONENTS = 5;
    public static final int SHARE_FROM_FACEBOOK = 6;

    /**
     * Falls back to "" when the property is unset, which leaves only the path, e.g.
     * "/web/commonweal".
     */
    public static String getServerUrl() {
        return System.getProperty(SERVER_URL_PROPERTY, "");
    }

    private static String getWebUrl(String page) {
        return getServerUrl() + "/web" + page;
    }

    public static String getShareWebUrl(long shareId, long uid, int from) {
        return getWebUrl("/share?id=" + shareId + "&uid=" + uid + "&from=" + from);
    }

    public static String getSiteIndexUrl(int from) {
        return getWebUrl("/index?from=" + from);
    }

    public static String getWalkTrackWebUrl(long walkId, int from) {
        return getWebUrl("/walk?id=" + walkId + "&from=" + from);
    }

    public static String getProfessionalShareWebUrl(int from) {
        return getWebUrl("/professional?from=" + from);
    }

    public static String getExpertShareWebUrl(int from) {
        return getWebUrl("/expert?from=" + from);
    }

    /**
     * Only this builder encodes an argument. The code is free text, so Uri.encode escapes
     * characters such as "&" or "=" that would otherwise split the query. The numeric arguments of
     * the other builders need no escaping.
     */
    public static String getAccountAppealWebUrl(int uid, String code) {
        return getWebUrl("/account/appeal?uid=" + uid + "&code=" + Uri.encode(code));
    }

    public static String getCoinShopTaskDetailUrl(long id, long finishCount, long limit, long coinCount) {
        return getWebUrl("/coin/task?id=" + id + "&finishCount=" + finishCount + "&limit=" + limit + "&coinCount=" + coinCount);
    }

    public static String getCommonwealUrl() {
        return getWebUrl("/commonweal");
    }

    public static String getProfessionalAuthUrl() {
        return getWebUrl("/professional/auth");
    }

    public static String getShopMerchantsSettledUrl() {
        return getWebUrl("/shop/settled");
    }

    public static String getAuthconditionUrl() {
        return getWebUrl("/auth/condition");
    }

    public static String getMallCenterWebUrl() {
        return getWebUrl("/mall/center");
    }

    public static String getMallCouponWebUrl() {
        return getWebUrl("/mall/coupon");
    }

    public static String getMallShopingCartWebUrl() {
        return getWebUrl("/mall/cart");
    }

    public static String getMallOrderListWebUrl() {
        return getWebUrl("/mall/orders");
    }

    public static String getMallCustomeServiceWebUrl() {
        return getWebUrl("/mall/service");
    }
}
