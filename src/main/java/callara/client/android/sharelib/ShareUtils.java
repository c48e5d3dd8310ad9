/*
 * Wraps ShareSDK and the LINE SDK in one process-wide object. Callers use it to check client
 * installs and stored authorizations, run authorization, fetch account profiles, share content and
 * clear stored logins for Weibo, QQ, QZone, WeChat, Facebook and LINE. Each ShareSDK method looks
 * up a Platform by name, attaches a PlatformActionListener, then starts an action whose outcome
 * arrives later in that listener. Most outcomes are re-posted to the caller's Activity with
 * runOnUiThread. LINE work goes through LineSdkContextManager and reads the AccessToken's mid,
 * accessToken and expire fields. Both SDKs are initialized in the private constructor, so
 * getInstance must run before any other method can be reached.
 */
package callara.client.android.sharelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import callara.client.android.uilibrary.utils.LimitStringUtil;
import callara.client.android.utils.executor.AsyncExecutor;

import java.util.HashMap;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.api.ApiRequestFuture;
import jp.line.android.sdk.api.ApiRequestFutureListener;
import jp.line.android.sdk.api.FutureStatus;
import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.login.LineLoginFuture;
import jp.line.android.sdk.login.LineLoginFutureListener;
import jp.line.android.sdk.model.AccessToken;
import jp.line.android.sdk.model.Profile;

/**
 * 分享工具以及其他外网账号登录、获取授权，获取外网账号信息等
 */
public class ShareUtils {

    /**
     * Stays null until the first getInstance call and then holds the one instance. It is public
     * and non-final, so assigning it elsewhere changes what later getInstance calls return.
     */
    public static ShareUtils INSTANCE = null;

    /**
     * Initializes ShareSDK first and the LINE SDK second with the Context of the first getInstance
     * call. Later calls never re-run this, even with a different Context.
     */
    private ShareUtils(Context context) {
        ShareSDK.initSDK(context);
        initLineSdk(context);
    }

    /**
     * Synchronized, so two threads racing on the first call still build only one instance. The
     * context argument matters only on the call that creates it and is ignored afterwards.
     */
    public static synchronized ShareUtils getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ShareUtils(context);
        }
        return INSTANCE;
    }

    /**
     * Public, so the LINE context can be initialized again with another Context. The constructor
     * already calls it once.
     */
    public void initLineSdk(Context context) {
        LineSdkContextManager.initialize(context);
    }

    /**
     * 检测设备是否安装微博
     */
    public boolean checkWeiboClientValid(Activity activity) {
        // Looks up the platform by name and asks ShareSDK whether its client app is usable on this
        // device. The other check...ClientValid methods repeat this lookup-then-ask pattern for
        // their own platform.
        Platform weibo = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
        return weibo.isClientValid();
    }

    /**
     * 检测设备是否安装QQ
     */
    public boolean checkQQClientValid(Activity activity) {
        // Same pattern against QQ. A QZone share still needs its own check, since QZone is looked
        // up under a separate name.
        Platform qq = ShareSDK.getPlatform(activity, QQ.NAME);
        return qq.isClientValid();
    }

    /**
     * 检测设备是否安装微信
     */
    public boolean checkWechatClientValid(Activity activity) {
        // Checks only WeChat. The moments platform used by shareToWechatMoments has no check
        // method here.
        Platform wechat = ShareSDK.getPlatform(activity, Wechat.NAME);
        return wechat.isClientValid();
    }

    /**
     * 检测设备是否安装Qzone
     */
    public boolean checkQzoneClientValid(Activity activity) {
        Platform qzone = ShareSDK.getPlatform(activity, QZone.NAME);
        return qzone.isClientValid();
    }

    /**
     * 检测设备是否安装Facebook
     */
    public boolean checkFacebookClientValid(Activity activity) {
        // Any Activity serves only as the Context for getPlatform; nothing else reads it.
        Platform facebook = ShareSDK.getPlatform(activity, Facebook.NAME);
        return facebook.isClientValid();
    }

    /**
     * 检测微博token是否过期
     */
    public boolean checkWeiboToken(Activity activity) {
        // isAuthValid answers from ShareSDK's stored authorization for the platform and returns at
        // once. The check...TokenExpired methods report the same outcome through a listener,
        // together with the stored uid, token and expiry.
        Platform weibo = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
        return weibo.isAuthValid();
    }
    /**
     * 检测Qzone token是否过期
     */
    public boolean checkQZoneToken(Activity activity) {
        // Only the boolean form exists for QZone; there is no listener-based expiry check for it.
        Platform qzone = ShareSDK.getPlatform(activity, QZone.NAME);
        return qzone.isAuthValid();
    }
    /**
     * 检测QQ token是否过期
     */
    public boolean checkQQToken(Activity activity) {
        Platform qq = ShareSDK.getPlatform(activity, QQ.NAME);
        return qq.isAuthValid();
    }

    /**
     * 检测微信token是否过期
     */
    public boolean checkWechatToken(Activity activity) {
        // Answers for the WeChat platform only, not for WeChat moments.
        Platform wechat = ShareSDK.getPlatform(activity, Wechat.NAME);
        return wechat.isAuthValid();
    }

    /**
     * 检测Facebook token是否过期
     */
    public boolean checkFacebookToken(Activity activity) {
        Platform facebook = ShareSDK.getPlatform(activity, Facebook.NAME);
        return facebook.isAuthValid();
    }

    /**
     * 检测新浪账号授权是否过期
     */
    public void checkSinaTokenExpired(final Activity activity, final OnCheckTokenListener listener) {
        // Reads uid, token and expiry from the platform's stored record (getDb) on the calling
        // thread, then hands them to the listener on the UI thread. When the authorization is not
        // valid only the no-argument onFail fires, so callers never receive partial data.
        Platform weibo = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
        if (weibo.isAuthValid()) {
            // The three values are copied into finals before posting, so the Runnable delivers a
            // snapshot taken at check time rather than whatever the record holds when it runs.
            final String uid = weibo.getDb().getUserId();
            final String token = weibo.getDb().getToken();
            final long expiresTime = weibo.getDb().getExpiresTime();
            // runOnUiThread runs the Runnable immediately when already on the UI thread and queues
            // it otherwise. The listener may therefore fire before or after this method returns.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onComplete(uid, token, expiresTime);
                    }
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFail();
                    }
                }
            });
        }
    }

    /**
     * 检测QQ账号授权是否过期
     */
    public void checkQQTokenExpired(final Activity activity, final OnCheckTokenListener listener) {
        // Same flow as the Weibo check, run against the QQ platform's stored record.
        Platform qq = ShareSDK.getPlatform(activity, QQ.NAME);
        if (qq.isAuthValid()) {
            final String uid = qq.getDb().getUserId();
            final String token = qq.getDb().getToken();
            final long expiresTime = qq.getDb().getExpiresTime();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onComplete(uid, token, expiresTime);
                    }
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFail();
                    }
                }
            });
        }
    }

    /**
     * 检测微信账号授权是否过期
     */
    public void checkWechatTokenExpired(Activity activity, final OnCheckTokenListener listener) {
        // Same flow again for WeChat. The activity is used only outside the inner Runnables, so it
        // does not need to be final here.
        Platform wechat = ShareSDK.getPlatform(activity, Wechat.NAME);
        if (wechat.isAuthValid()) {
            final String uid = wechat.getDb().getUserId();
            final String token = wechat.getDb().getToken();
            final long expiresTime = wechat.getDb().getExpiresTime();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onComplete(uid, token, expiresTime);
                    }
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFail();
                    }
                }
            });
        }
    }

    /**
     * Checks the stored Facebook authorization. It reports uid, token and expiry time through
     * onComplete on the UI thread, or onFail when ShareSDK says the authorization is not valid.
     */
    public void checkFacebookTokenExpired(Activity activity, final OnCheckTokenListener listener) {
        Platform facebook = ShareSDK.getPlatform(activity, Facebook.NAME);
        if (facebook.isAuthValid()) {
            final String uid = facebook.getDb().getUserId();
            final String token = facebook.getDb().getToken();
            final long expiresTime = facebook.getDb().getExpiresTime();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onComplete(uid, token, expiresTime);
                    }
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFail();
                    }
                }
            });
        }
    }

    /**
     * 检测line是否登录并且token是否过期
     */
    public boolean checkLineToken(Activity activity) {
        // Returns true only when the LINE auth manager exists, holds a token, and that token's
        // expire is strictly later than System.currentTimeMillis(). For example, an expire 1000 ms
        // ahead gives true, while one equal to now gives false. The activity argument is not used.
        LineAuthManager lineAuth = LineSdkContextManager.getSdkContext().getAuthManager();
        if (lineAuth != null) {
            AccessToken accessToken = lineAuth.getAccessToken();
            if (accessToken != null && accessToken.expire > System.currentTimeMillis()) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Uses checkLineToken to decide validity, then reads the token again and reports mid as uid,
     * along with the access token and expire. Every failing branch ends in the no-argument onFail
     * on the UI thread.
     */
    public void checkLineTokenExpired(final Activity activity, final OnCheckTokenListener listener) {
        LineAuthManager lineAuth = LineSdkContextManager.getSdkContext().getAuthManager();
        // lineAuth is fetched before the check but dereferenced only after checkLineToken returned
        // true. That result already required getAuthManager to return non-null.
        if (checkLineToken(activity)) {
            AccessToken accessToken = lineAuth.getAccessToken();
            if (accessToken != null) {
                final String uid = accessToken.mid;
                final String token = accessToken.accessToken;
                final long expiresTime = accessToken.expire;
                // The expiry is compared again because time passes after checkLineToken runs. A
                // token that expires in between leads to onFail instead of onComplete.
                final boolean available = expiresTime > System.currentTimeMillis() ? true : false;
                if (available) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onComplete(uid, token, expiresTime);
                            }
                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFail();
                            }
                        }
                    });
                }
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFail();
                        }
                    }
                });
            }
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFail();
                    }
                }
            });
        }
    }

    /**
     * 新浪授权，登录注册流程
     */
    public void sinaAuth(final Activity activity, final OnAuthListener listener) {
        // The action listener is attached before authorize, because the outcome of the
        // authorization is delivered only through it.
        Platform weibo = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
        weibo.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // On success the uid, token and expiry are read from the platform's stored record
                // via getDb. The hashMap argument is not used.
                final String uid = platform.getDb().getUserId();
                final String token = platform.getDb().getToken();
                final long expiresTime = platform.getDb().getExpiresTime();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onComplete(uid, token, expiresTime);
                        }
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, final Throwable throwable) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFail(throwable);
                        }
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                // Cancel is forwarded directly on the SDK's callback thread, without
                // runOnUiThread. onComplete and onError here, and onCancel in the other ShareSDK
                // auth methods, are posted to the UI thread.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // authorize is given a one-element permission array, so this Weibo login requests exactly
        // that one permission.
        weibo.authorize(new String[] { "follow_app_official_microblog" });
    }

    /**
     * QQ授权，登录注册流程
     */
    public void qqAuth(final Activity activity, final OnAuthListener listener) {
        // Same flow as sinaAuth, except that every outcome, including cancel, is posted to the UI
        // thread, and authorize is called without a permission list.
        Platform qq = ShareSDK.getPlatform(activity, QQ.NAME);
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                final String uid = platform.getDb().getUserId();
                final String token = platform.getDb().getToken();
                final long expiresTime = platform.getDb().getExpiresTime();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onComplete(uid, token, expiresTime);
                        }
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, final Throwable throwable) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFail(throwable);
                        }
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
            }
        });
        qq.authorize();
    }

    /**
     * Qzone（QQ空间）授权，登录注册流程
     */
    public void qZoneAuth(final Activity activity, final OnAuthListener listener) {
        // QZone authorization is kept apart from QQ's under its own platform name. clearQQAuth
        // removes both.
        Platform qzone = ShareSDK.getPlatform(activity, QZone.NAME);
        qzone.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                final String uid = platform.getDb().getUserId();
                final String token = platform.getDb().getToken();
                final long expiresTime = platform.getDb().getExpiresTime();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onComplete(uid, token, expiresTime);
                        }
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, final Throwable throwable) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFail(throwable);
                        }
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
            }
        });
        qzone.authorize();
    }

    /**
     * 微信授权，登录注册流程
     */
    public void wechatAuth(final Activity activity, final OnAuthListener listener) {
        // Mirrors qqAuth for WeChat. All three outcomes reach the listener on the UI thread.
        Platform wechat = ShareSDK.getPlatform(activity, Wechat.NAME);

        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                final String uid = platform.getDb().getUserId();
                final String token = platform.getDb().getToken();
                final long expiresTime = platform.getDb().getExpiresTime();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onComplete(uid, token, expiresTime);
                        }
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, final Throwable throwable) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFail(throwable);
                        }
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
            }
        });
        wechat.authorize();
    }

    /**
     * Facebook授权，登录注册流程
     */
    public void facebookAuth(final Activity activity, final OnAuthListener listener) {
        Platform facebook = ShareSDK.getPlatform(activity, Facebook.NAME);
        // Facebook is the only platform here configured with SSOSetting. It must be applied before
        // authorize for this login to use it.
        facebook.SSOSetting(false);
        facebook.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                final String uid = platform.getDb().getUserId();
                final String token = platform.getDb().getToken();
                final long expiresTime = platform.getDb().getExpiresTime();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onComplete(uid, token, expiresTime);
                        }
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, final Throwable throwable) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFail(throwable);
                        }
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
            }
        });
        facebook.authorize();
    }

    /**
     * line授权
     */
    public void lineAuth(final Activity activity, final OnAuthListener listener) {
        LineAuthManager lineAuth = LineSdkContextManager.getSdkContext().getAuthManager();
        // Starts LINE account login for the given Activity and handles the result in a future
        // listener, which maps the login progress to onComplete, onCancel or onFail.
        lineAuth.loginByAccount(activity).addFutureListener(new LineLoginFutureListener() {
            @Override
            public void loginComplete(final LineLoginFuture future) {
                // SUCCESS with a token reports mid as uid with the access token and expire.
                // SUCCESS without a token, and every progress value other than SUCCESS or
                // CANCELED, become onFail wrapping future.getCause().
                switch (future.getProgress()) {
                    case SUCCESS:
                        // 登录成功后，获取AccessToken
                        final AccessToken accessToken = future.getAccessToken();
                        if (accessToken != null) {
                            final String uid = accessToken.mid;
                            final String token = accessToken.accessToken;
                            final long expire = accessToken.expire;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onComplete(uid, token, expire);
                                    }
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        // getCause may be null. new Throwable(null) still yields a
                                        // non-null Throwable, so onFail receives an object on this
                                        // path.
                                        listener.onFail(new Throwable(future.getCause()));
                                    }
                                }
                            });
                        }
                        break;
                    // A cancelled LINE login is reported through onCancel with no extra data,
                    // posted to the UI thread.
                    case CANCELED:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onCancel();
                                }
                            }
                        });
                        break;
                    default:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFail(new Throwable(future.getCause()));
                                }
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * 获取新浪账号信息
     */
    public void getSinaPlatformInfo(final Activity activity, final OnGetPlatformAccountInfoListener listener) {
        // The listener is attached first, then showUser(null) starts the profile request. The
        // account fields are read in onComplete from the stored record plus the raw response map.
        Platform weibo = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
        weibo.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                final String uid = platform.getDb().getUserId();
                final String token = platform.getDb().getToken();
                final long expiresTime = platform.getDb().getExpiresTime();
                final String nickName = platform.getDb().getUserName();
                final String icon = platform.getDb().getUserIcon();
                // Gender becomes 1 only for the exact string "m" and 2 for anything else,
                // including null, "" or "f". For example, "m" gives 1 and "f" gives 2.
                final int gender = "m".equals(platform.getDb().getUserGender()) ? 1 : 2;
                // Weibo's location comes from the "location" key of the response map, while the
                // QQ, WeChat and Facebook variants read "city". A null map or missing key gives
                // null; a non-String value under the key would throw ClassCastException inside the
                // callback.
                final String location = hashMap != null ? (String) hashMap.get("location") : null;
                // onComplete is called straight from the SDK callback thread here, while onError
                // and onCancel are posted to the UI thread. The listener's onComplete must
                // therefore cope with running off the UI thread.
                if (listener != null) {
                    listener.onComplete(uid, token, expiresTime, nickName, gender, icon, location);
                }
            }

            @Override
            public void onError(Platform platform, int i, final Throwable throwable) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFail(throwable);
                        }
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
            }
        });
        // showUser is passed null instead of an account identifier.
        weibo.showUser(null);
    }

    /**
     * 获取QQ账号信息
     */
    public void getQQPlatformInfo(final Activity activity, final OnGetPlatformAccountInfoListener listener) {
        Platform qq = ShareSDK.getPlatform(activity, QQ.NAME);
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                final String uid = platform.getDb().getUserId();
                final String token = platform.getDb().getToken();
                final long expiresTime = platform.getDb().getExpiresTime();
                final String nickName = platform.getDb().getUserName();
                final int gender = "m".equals(platform.getDb().getUserGender()) ? 1 : 2;
                final String icon = platform.getDb().getUserIcon();
                // QQ location is taken from "city". Everything else matches the Weibo variant,
                // including gender 1 only for "m".
                final String location = hashMap != null ? (String) hashMap.get("city") : null;
                if (listener != null) {
                    listener.onComplete(uid, token, expiresTime, nickName, gender, icon, location);
                }
            }

            @Override
            public void onError(Platform platform, int i, final Throwable throwable) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFail(throwable);
                        }
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
            }
        });
        // All outcomes except onComplete are posted to the UI thread.
        qq.showUser(null);
    }

    /**
     * 获取微信账号信息
     */
    public void getWeChatPlatformInfo(final Activity activity, final OnGetPlatformAccountInfoListener listener) {
        Platform wechat = ShareSDK.getPlatform(activity, Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                final String uid = platform.getDb().getUserId();
                final String token = platform.getDb().getToken();
                final long expiresTime = platform.getDb().getExpiresTime();
                final String nickName = platform.getDb().getUserName();
                final int gender = "m".equals(platform.getDb().getUserGender()) ? 1 : 2;
                final String icon = platform.getDb().getUserIcon();
                final String location = hashMap != null ? (String) hashMap.get("city") : null;
                if (listener != null) {
                    listener.onComplete(uid, token, expiresTime, nickName, gender, icon, location);
                }
            }

            @Override
            public void onError(Platform platform, int i, final Throwable throwable) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFail(throwable);
                        }
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                // In this WeChat variant, cancel is forwarded directly on the SDK callback thread
                // rather than posted to the UI thread.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        wechat.showUser(null);
    }

    /**
     * 获取Facebook账号信息
     */
    public void getFacebookPlatformInfo(final Activity activity, final OnGetPlatformAccountInfoListener listener) {
        Platform facebook = ShareSDK.getPlatform(activity, Facebook.NAME);
        facebook.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                final String uid = platform.getDb().getUserId();
                final String token = platform.getDb().getToken();
                final long expiresTime = platform.getDb().getExpiresTime();
                final String nickName = platform.getDb().getUserName();
                final int gender = "m".equals(platform.getDb().getUserGender()) ? 1 : 2;
                final String icon = platform.getDb().getUserIcon();
                // Facebook location is also read from "city"; a response without it yields null.
                final String location = hashMap != null ? (String) hashMap.get("city") : null;
                if (listener != null) {
                    listener.onComplete(uid, token, expiresTime, nickName, gender, icon, location);
                }
            }

            @Override
            public void onError(Platform platform, int i, final Throwable throwable) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFail(throwable);
                        }
                    }
                });
            }

            // Like the WeChat variant, cancel here skips runOnUiThread.
            @Override
            public void onCancel(Platform platform, int i) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        facebook.showUser(null);
    }

    /**
     * 获取Line账号信息
     */
    public void getLinePlatformInfo(final Activity activity, final OnGetPlatformAccountInfoListener listener) {
        // Requests the signed-in LINE user's profile, then combines its mid, displayName and
        // pictureUrl with the token and expiry held by the auth manager. Gender is passed as 2 and
        // location as null on every success.
        LineSdkContextManager.getSdkContext().getApiClient().getMyProfile(null)
                .addListener(new ApiRequestFutureListener<Profile>() {
            @Override
            public void requestComplete(final ApiRequestFuture<Profile> future) {
                // Any status other than SUCCESS becomes onFail wrapping future.getCause(), posted
                // to the UI thread.
                if (future.getStatus() == FutureStatus.SUCCESS) {
                    // APIの実行結果を取得する
                    LineAuthManager lineAuth = LineSdkContextManager.getSdkContext().getAuthManager();
                    // The token and expiry come from the auth manager at the moment the response
                    // arrives, not from the profile. They reflect whatever token is stored then.
                    AccessToken accessToken = lineAuth.getAccessToken();
                    final String token = accessToken.accessToken;
                    final long expiresTime = accessToken.expire;
                    final String uid = future.getResponseObject().mid;
                    final String nickName = future.getResponseObject().displayName;
                    String icon = future.getResponseObject().pictureUrl;
                    if (listener != null) {
                        // onComplete is called on the API callback thread; only the failure path
                        // goes through runOnUiThread.
                        listener.onComplete(uid, token, expiresTime, nickName, 2, icon, null);
                    }
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFail(new Throwable(future.getCause()));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 分享到微博
     */
    public void shareToWeibo(final Activity activity, final String text, final String imagePath,
            final PlatformShareListener listener) {
        // Builds the share parameters and calls share inside a Runnable submitted to
        // AsyncExecutor, so this method returns before sharing starts. Results come back through
        // the listener on the UI thread.
        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Platform.ShareParams sp = new Platform.ShareParams();
                // With a non-empty image path the text is passed through Uri.encode and is not
                // length-limited. Without one, the raw text goes through
                // LimitStringUtil.limitString with a limit of 280. For example, "a b" shared with
                // an image is sent as "a%20b".
                if (!TextUtils.isEmpty(imagePath)) {
                    sp.setImagePath(imagePath);
                    sp.setText(Uri.encode(text));
                } else {
                    sp.setText(LimitStringUtil.limitString(text, 280));
                }
                // getPlatform is called without a Context, which relies on ShareSDK having been
                // initialized by the constructor.
                Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onComplete(platform.getName());
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final Platform platform, int i, final Throwable throwable) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError(platform.getName(), throwable);
                                }
                                // The stack trace is printed after the listener runs, on the UI
                                // thread.
                                throwable.printStackTrace();
                            }
                        });
                    }

                    @Override
                    public void onCancel(final Platform platform, int i) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    // Weibo is one of only two share targets that report
                                    // cancellation to the listener; Facebook is the other.
                                    listener.onCancel(platform.getName());
                                }
                            }
                        });
                    }
                });
                // share is called after the listener is attached, so no outcome can arrive before
                // a listener exists.
                weibo.share(sp);
            }
        });
    }

    /**
     * 分享到QQ
     */
    public void shareToQQ(final Activity activity, final String title, final String text, final String image,
            final String url, final boolean isImageLocal, final PlatformShareListener listener) {

        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Platform.ShareParams sp = new Platform.ShareParams();
                // The title and text are always set, and the title link is set only for a
                // non-empty url.
                sp.setTitle(title);
                if (!TextUtils.isEmpty(url)) {
                    sp.setTitleUrl(url);
                }
                sp.setText(text);
                // isImageLocal decides whether the same image string goes in as a file path or as
                // a remote URL. The flag must match the kind of value passed, or the platform
                // receives it in the wrong field.
                if (isImageLocal) {
                    sp.setImagePath(image);
                } else {
                    sp.setImageUrl(image);
                }
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onComplete(platform.getName());
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final Platform platform, int i, final Throwable throwable) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    // Unlike the Weibo, QZone, WeChat and Facebook share methods,
                                    // the QQ error path does not print the stack trace.
                                    listener.onError(platform.getName(), throwable);
                                }
                            }
                        });
                    }

                    // A cancelled QQ share produces no listener call; only completion and error
                    // are reported.
                    @Override
                    public void onCancel(Platform platform, int i) {
                    }
                });
                qq.share(sp);
            }
        });
    }

    /**
     * 分享到QZone
     */
    public void shareToQZone(final Activity activity, final String title, final String text, final String image,
            final String url, final boolean isImageLocal, final PlatformShareListener listener) {

        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle(title);
                if (!TextUtils.isEmpty(url)) {
                    sp.setTitleUrl(url);
                }
                sp.setText(text);
                if (isImageLocal) {
                    sp.setImagePath(image);
                } else {
                    sp.setImageUrl(image);
                }

                // QZone shares also carry a fixed site label. The same url doubles as the site URL
                // when it is non-empty.
                sp.setSite("有宠");
                if (!TextUtils.isEmpty(url)) {
                    sp.setSiteUrl(url);
                }
                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                qzone.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onComplete(platform.getName());
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final Platform platform, int i, final Throwable throwable) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError(platform.getName(), throwable);
                                }
                                throwable.printStackTrace();
                            }
                        });
                    }

                    // As with QQ, a cancelled QZone share is not reported to the listener.
                    @Override
                    public void onCancel(Platform platform, int i) {
                    }
                });
                qzone.share(sp);
            }
        });
    }

    /**
     * 分享到微信
     */
    public void shareToWechat(final Activity activity, final String title, final String text, final String imagePath,
            final String url, final int shareType, final PlatformShareListener listener) {
        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle(title);
                sp.setText(text);
                // imagePath is set as given, even when null or empty.
                sp.setImagePath(imagePath);
                // shareType is passed to ShareSDK unchanged. A non-empty url is attached only for
                // types 4 and 6 and is dropped for any other type. For example, type 4 with ""
                // leaves no URL, and type 1 with a URL also leaves none.
                sp.setShareType(shareType);
                if ((shareType == 4 || shareType == 6)
                        && !TextUtils.isEmpty(url)) {
                    sp.setUrl(url);
                }
                // Identical to shareToWechatMoments apart from the target platform: Wechat.NAME
                // here, WechatMoments.NAME there.
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onComplete(platform.getName());
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final Platform platform, int i, final Throwable throwable) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError(platform.getName(), throwable);
                                }
                                throwable.printStackTrace();
                            }
                        });
                    }

                    // Cancelled WeChat shares are not reported to the listener.
                    @Override
                    public void onCancel(Platform platform, int i) {
                    }
                });
                wechat.share(sp);
            }
        });
    }

    /**
     * 分享到朋友圈
     */
    public void shareToWechatMoments(final Activity activity, final String title, final String text,
            final String imagePath, final String url, final int shareType, final PlatformShareListener listener) {

        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle(title);
                sp.setText(text);
                sp.setImagePath(imagePath);
                sp.setShareType(shareType);
                if ((shareType == 4 || shareType == 6)
                        && !TextUtils.isEmpty(url)) {
                    sp.setUrl(url);
                }
                // Only the platform name differs from shareToWechat. The same share-type rule
                // decides whether the url is attached.
                Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                wechatMoments.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onComplete(platform.getName());
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final Platform platform, int i, final Throwable throwable) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError(platform.getName(), throwable);
                                }
                                throwable.printStackTrace();
                            }
                        });
                    }

                    // Cancelled moments shares are not reported to the listener.
                    @Override
                    public void onCancel(Platform platform, int i) {
                    }
                });
                wechatMoments.share(sp);
            }
        });
    }

    /**
     * 分享到Facebook
     */
    public void shareToFacebook(final Activity activity, final String text, final String jumpUrl,
            final String imagePath, final PlatformShareListener listener) {
        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Platform.ShareParams sp = new Platform.ShareParams();
                // Facebook shares use share type 4 on every call, and jumpUrl is set even when
                // null. The text is capped through LimitStringUtil with 280, and the image is
                // attached only when the path is non-empty.
                sp.setShareType(4);
                sp.setUrl(jumpUrl);
                sp.setText(LimitStringUtil.limitString(text, 280));
                if (!TextUtils.isEmpty(imagePath)) {
                    sp.setImagePath(imagePath);
                }
                Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
                facebook.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(final Platform platform, int i, HashMap<String, Object> arg2) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onComplete(platform.getName());
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final Platform platform, int i, final Throwable throwable) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError(platform.getName(), throwable);
                                }
                                throwable.printStackTrace();
                            }
                        });
                    }

                    // Cancel is posted to the UI thread and passes the platform name to the
                    // listener.
                    @Override
                    public void onCancel(final Platform platform, int i) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onCancel(platform.getName());
                                }
                            }
                        });
                    }
                });
                // Runs within the AsyncExecutor task, after the listener is attached.
                facebook.share(sp);
            }
        });
    }

    /**
     * 分享到短信
     */
    public void shareToShortMessage(Activity activity, String mobile, String content) {
        // Opens an SMS composer via ACTION_SENDTO with an smsto: URI and prefills the message
        // through the "sms_body" extra. For example, mobile "123" becomes "smsto:123". Any
        // exception, such as no app handling the intent, is caught and ignored, so the caller gets
        // no signal.
        try {
            Uri smsToUri = Uri.parse("smsto:" + mobile);
            Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            mIntent.putExtra("sms_body", content);
            activity.startActivity(mIntent);
        } catch (Exception e) {
        }
    }

    /**
     * 如果授权，则取消授权，否则不做任何动作 <br/>
     * 移除QQ和Qzone的授权
     */
    public void clearQQAuth(Activity activity) {
        // QZone is cleared before QQ. Each is removed only when getPlatform returned a platform
        // and its authorization is still valid, so a record that is already invalid is left in
        // place.
        Platform qzone = ShareSDK.getPlatform(activity, QZone.NAME);
        if (qzone != null && qzone.isAuthValid()) {
            qzone.removeAccount(true);
        }
        Platform qq = ShareSDK.getPlatform(activity, QQ.NAME);
        if (qq != null && qq.isAuthValid()) {
            qq.removeAccount(true);
        }
    }

    /**
     * 如果授权，则取消授权，否则不做任何动作 <br/>
     * 移除WeiBo的授权
     */
    public void clearWeiBoAuth(Activity activity) {
        Platform weibo = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
        // removeAccount is passed true here, as in every clear...Auth method for ShareSDK
        // platforms.
        if (weibo != null && weibo.isAuthValid()) {
            weibo.removeAccount(true);
        }
    }

    /**
     * 如果授权，则取消授权，否则不做任何动作 <br/>
     * 移除微信的授权
     */
    public void clearWechatAuth(Activity activity) {
        Platform wechat = ShareSDK.getPlatform(activity, Wechat.NAME);
        // Clears only WeChat; the moments platform is not touched.
        if (wechat != null && wechat.isAuthValid()) {
            wechat.removeAccount(true);
        }
    }

    /**
     * 如果授权，则取消授权，否则不做任何动作 <br/>
     * 移除Facebook的授权
     */
    public void clearFacebookAuth(Activity activity) {
        Platform facebook = ShareSDK.getPlatform(activity, Facebook.NAME);
        // Nothing happens when the Facebook authorization is already invalid.
        if (facebook != null && facebook.isAuthValid()) {
            facebook.removeAccount(true);
        }
    }

    /**
     * 移除line的授权
     */
    public void clearLineAuth(Activity activity) {
        // Clears the locally stored login info first and then calls logout. Both are skipped when
        // the auth manager is null, and the activity argument is not used.
        LineAuthManager lineAuth = LineSdkContextManager.getSdkContext().getAuthManager();
        if (lineAuth != null) {
            lineAuth.clearLocalLoginInfo();
            lineAuth.logout();
        }
    }

    /**
     * Receives share results. The share methods call it only from Runnables posted with
     * runOnUiThread, and each call passes platform.getName() of the ShareSDK platform that
     * produced the outcome.
     */
    public interface PlatformShareListener {
        /**
         * Called only by shareToWeibo and shareToFacebook; the QQ, QZone, WeChat and moments
         * shares never invoke it.
         */
        void onCancel(String platformName);

        void onComplete(String platformName);

        /**
         * The throwable is the one ShareSDK handed to onError, passed through unwrapped.
         */
        void onError(String platformName, Throwable throwable);
    }
}
