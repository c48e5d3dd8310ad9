// Stand-in for ShareSDK's ShareSDK (the sign-in and sharing services can't be had): hands out
// one Platform per platform name, each signing in as a plain local identity.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static Context sContext;
    private static final Map<String, Platform> sPlatforms = new HashMap<String, Platform>();

    /** Set up with the app's context; platforms handed out before belong to the one before. */
    public static synchronized void initSDK(Context context) {
        if (sContext != context.getApplicationContext()) {
            sContext = context.getApplicationContext();
            sPlatforms.clear();
        }
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = sPlatforms.get(name);
        if (platform == null) {
            platform = newPlatform(name);
            sPlatforms.put(name, platform);
        }
        return platform;
    }

    private static Platform newPlatform(String name) {
        if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(sContext);
        } else if (QQ.NAME.equals(name)) {
            return new QQ(sContext);
        } else if (QZone.NAME.equals(name)) {
            return new QZone(sContext);
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat(sContext);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(sContext);
        } else if (Facebook.NAME.equals(name)) {
            return new Facebook(sContext);
        }
        return null;
    }
}
