package callara.client.android.petstar.module;

import callara.client.android.sharelib.OnAuthListener;
import callara.client.android.sharelib.OnGetPlatformAccountInfoListener;

/**
 * Sign-in with the third-party platforms (Weibo, QQ, WeChat, Facebook, Line) for a screen.
 * No platform SDK is in the build yet: no platform client is installed, nothing is stored to
 * clear, and each sign-in request fails with that reason.
 */
public class ThirdShareModule extends BaseModule {

    private final ModuleManager mModuleManager;

    public ThirdShareModule(ModuleManager moduleManager) {
        mModuleManager = moduleManager;
    }

    public boolean checkWechatClientValid() {
        return false;
    }

    public void clearWeiboAuth() {
    }

    public void clearWechatAuth() {
    }

    public void clearQQAuth() {
    }

    public void clearLineAuth() {
    }

    public void clearFacebookAuth() {
    }

    public void weiboAuth(OnAuthListener listener) {
        listener.onFail(notAvailable("Weibo"));
    }

    public void qqAuth(OnAuthListener listener) {
        listener.onFail(notAvailable("QQ"));
    }

    public void wechatAuth(OnAuthListener listener) {
        listener.onFail(notAvailable("WeChat"));
    }

    public void facebookAuth(OnAuthListener listener) {
        listener.onFail(notAvailable("Facebook"));
    }

    public void lineAuth(OnAuthListener listener) {
        listener.onFail(notAvailable("Line"));
    }

    public void getWeiboPlatformInfo(OnGetPlatformAccountInfoListener listener) {
        listener.onFail(notAvailable("Weibo"));
    }

    public void getQQPlatformInfo(OnGetPlatformAccountInfoListener listener) {
        listener.onFail(notAvailable("QQ"));
    }

    public void getWeChatPlatformInfo(OnGetPlatformAccountInfoListener listener) {
        listener.onFail(notAvailable("WeChat"));
    }

    public void getFacebookPlatformInfo(OnGetPlatformAccountInfoListener listener) {
        listener.onFail(notAvailable("Facebook"));
    }

    public void getLinePlatformInfo(OnGetPlatformAccountInfoListener listener) {
        listener.onFail(notAvailable("Line"));
    }

    private Throwable notAvailable(String platform) {
        return new IllegalStateException(platform + " sign-in is not in this build");
    }

    @Override
    public String getModuleName() {
        return "ThirdShareModule";
    }
}
