package callara.client.android.petstar.module;

import android.app.Activity;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;
import callara.client.android.sharelib.OnAuthListener;
import callara.client.android.sharelib.OnGetPlatformAccountInfoListener;
import callara.client.android.sharelib.ShareUtils;
import callara.client.android.uilibrary.utils.ToastUtils;

/**
 * Sign-in with the third-party platforms (Weibo, QQ, WeChat, Facebook, Line) and sharing out to
 * them for a screen, through ShareUtils. A sign-in the user cancels at the platform is told with a
 * toast.
 */
public class ThirdShareModule extends BaseModule {

    private final ModuleManager mModuleManager;

    public ThirdShareModule(ModuleManager moduleManager) {
        mModuleManager = moduleManager;
    }

    private Activity getActivity() {
        return mModuleManager.getActivity();
    }

    private ShareUtils getShareUtils() {
        return ShareUtils.getInstance(getActivity());
    }

    public boolean checkWechatClientValid() {
        return getShareUtils().checkWechatClientValid(getActivity());
    }

    public void clearWeiboAuth() {
        getShareUtils().clearWeiBoAuth(getActivity());
    }

    public void clearWechatAuth() {
        getShareUtils().clearWechatAuth(getActivity());
    }

    public void clearQQAuth() {
        getShareUtils().clearQQAuth(getActivity());
    }

    public void clearLineAuth() {
        getShareUtils().clearLineAuth(getActivity());
    }

    public void clearFacebookAuth() {
        getShareUtils().clearFacebookAuth(getActivity());
    }

    public void weiboAuth(OnAuthListener listener) {
        getShareUtils().sinaAuth(getActivity(), withCancelTip(listener));
    }

    public void qqAuth(OnAuthListener listener) {
        getShareUtils().qqAuth(getActivity(), withCancelTip(listener));
    }

    public void wechatAuth(OnAuthListener listener) {
        getShareUtils().wechatAuth(getActivity(), withCancelTip(listener));
    }

    public void facebookAuth(OnAuthListener listener) {
        getShareUtils().facebookAuth(getActivity(), withCancelTip(listener));
    }

    public void lineAuth(OnAuthListener listener) {
        getShareUtils().lineAuth(getActivity(), withCancelTip(listener));
    }

    public void getWeiboPlatformInfo(OnGetPlatformAccountInfoListener listener) {
        getShareUtils().getSinaPlatformInfo(getActivity(), listener);
    }

    public void getQQPlatformInfo(OnGetPlatformAccountInfoListener listener) {
        getShareUtils().getQQPlatformInfo(getActivity(), listener);
    }

    public void getWeChatPlatformInfo(OnGetPlatformAccountInfoListener listener) {
        getShareUtils().getWeChatPlatformInfo(getActivity(), listener);
    }

    public void getFacebookPlatformInfo(OnGetPlatformAccountInfoListener listener) {
        getShareUtils().getFacebookPlatformInfo(getActivity(), listener);
    }

    public void getLinePlatformInfo(OnGetPlatformAccountInfoListener listener) {
        getShareUtils().getLinePlatformInfo(getActivity(), listener);
    }

    public void shareToWeibo(String text, String imagePath, ShareUtils.PlatformShareListener listener) {
        getShareUtils().shareToWeibo(getActivity(), text, imagePath, listener);
    }

    public void shareToWechat(String title, String text, String image, String url, int shareType, ShareUtils.PlatformShareListener listener) {
        getShareUtils().shareToWechat(getActivity(), title, text, image, url, shareType, listener);
    }

    public void shareToWechatMoments(String title, String text, String image, String url, int shareType, ShareUtils.PlatformShareListener listener) {
        getShareUtils().shareToWechatMoments(getActivity(), title, text, image, url, shareType, listener);
    }

    public void shareToQQ(String title, String text, String image, String url, ShareUtils.PlatformShareListener listener) {
        getShareUtils().shareToQQ(getActivity(), title, text, image, url, false, listener);
    }

    public void shareToQZone(String title, String text, String image, String url, ShareUtils.PlatformShareListener listener) {
        getShareUtils().shareToQZone(getActivity(), title, text, image, url, false, listener);
    }

    public void shareToFacebook(String text, String url, String image, ShareUtils.PlatformShareListener listener) {
        getShareUtils().shareToFacebook(getActivity(), text, url, image, listener);
    }

    /**
     * The listener, telling the user first when the sign-in was cancelled.
     */
    private OnAuthListener withCancelTip(final OnAuthListener listener) {
        return new OnAuthListener() {
            @Override
            public void onComplete(String userId, String token, long userExpire) {
                listener.onComplete(userId, token, userExpire);
            }

            @Override
            public void onCancel() {
                ToastUtils.show(getActivity(), PetStringUtil.getString(R.string.third_auth_cancel));
                listener.onCancel();
            }

            @Override
            public void onFail(Throwable throwable) {
                listener.onFail(throwable);
            }
        };
    }

    @Override
    public String getModuleName() {
        return "ThirdShareModule";
    }
}
