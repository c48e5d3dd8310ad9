/*
 * Wraps the ShareUtils singleton for one screen, handing it the manager's current activity on each
 * sign-in, account-info, share and clear call. Sign-in listeners are wrapped by withCancelTip,
 * which adds the cancel toast and otherwise forwards unchanged. Share and account-info listeners
 * go straight through. Building the module writes the launcher icon to the two logo files when
 * they are missing. getInviteShareViewBitmap draws an invitation image into the cache directory
 * and reports through its listener.
 */
package callara.client.android.petstar.module;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;
import callara.client.android.sharelib.OnAuthListener;
import callara.client.android.sharelib.OnGetPlatformAccountInfoListener;
import callara.client.android.sharelib.ShareUtils;
import callara.client.android.uilibrary.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sign-in with the third-party platforms (Weibo, QQ, WeChat, Facebook, Line) and sharing out to
 * them for a screen, through ShareUtils. A sign-in the user cancels at the platform is told with a
 * toast.
 */
public class ThirdShareModule extends BaseModule {

    /** The app's logo as an image file, for shares that show it (written when a module is made). */
    public static final String LOGO_IMAGE_PATH = new File(BaseApplication.app.getFilesDir(), "share_logo.png").getPath();
    /**
     * The same launcher image goes to this second path, checked and written the same way as the
     * first.
     */
    public static final String LOGO_IMAGE_PATH_WEIBO = new File(BaseApplication.app.getFilesDir(), "share_logo_weibo.png").getPath();

    /**
     * Source of the activity for every ShareUtils call, read at call time rather than kept in a
     * field.
     */
    private final ModuleManager mModuleManager;

    public ThirdShareModule(ModuleManager moduleManager) {
        mModuleManager = moduleManager;
        // Only a path that is not yet a file is written, so later modules skip the decode. The
        // saveBitmap result is not checked, and a path still missing is tried again the next time
        // a module is made.
        for (String path : new String[]{LOGO_IMAGE_PATH, LOGO_IMAGE_PATH_WEIBO}) {
            if (!new File(path).isFile()) {
                saveBitmap(BitmapFactory.decodeResource(BaseApplication.app.getResources(), R.drawable.ic_launcher), path);
            }
        }
    }

    /** The app's own Weibo account, as a share names it. */
    public static String getWeiBoName() {
        return PetStringUtil.getString(R.string.weibo_name);
    }

    /**
     * Exactly one of the two methods is called per getInviteShareViewBitmap call, on the calling
     * thread.
     */
    public interface GetInviteShareViewBitmapListener {
        void getInviteShareViewBitmapComplete(String petName, String inviteImagePath);

        void getInviteShareViewBitmapError();
    }

    /**
     * Draws the signed-in user's invitation card (the first pet's name, else the user's) into an
     * image file and hands over the name and the file.
     */
    public void getInviteShareViewBitmap(GetInviteShareViewBitmapListener listener) {
        UserBean user = AccountManager.getInstance().getLoginAccount().makeUserBean();
        // The first pet's name is used when the pet list is non-null and non-empty; otherwise the
        // nickname is used.
        String petName = user.pets != null && !user.pets.isEmpty() ? user.pets.get(0).name : user.nickName;
        float density = BaseApplication.app.getResources().getDisplayMetrics().density;
        // Sizes scale with screen density: at density 2 the card is 600 by 320 pixels, with the 44
        // px name drawn at (40, 140) and the 28 px app name at (40, 220).
        Bitmap bitmap = Bitmap.createBitmap((int) (300 * density), (int) (160 * density), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The 0xff alpha makes the background fill and the text both fully opaque; the fill is
        // drawn before the text so it sits underneath.
        canvas.drawColor(0xfff2473d);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffffffff);
        paint.setTextSize(22 * density);
        // A null or empty name draws nothing, but the listener still receives the original
        // petName.
        canvas.drawText(TextUtils.isEmpty(petName) ? "" : petName, 20 * density, 70 * density, paint);
        paint.setTextSize(14 * density);
        canvas.drawText(PetStringUtil.getString(R.string.app_name), 20 * density, 110 * density, paint);
        // The file name is fixed, so each call overwrites the previous invitation image.
        String path = new File(BaseApplication.app.getCacheDir(), "invite_share.png").getPath();
        if (saveBitmap(bitmap, path)) {
            listener.getInviteShareViewBitmapComplete(petName, path);
        } else {
            listener.getInviteShareViewBitmapError();
        }
    }

    /**
     * PNG is lossless, so the quality value 100 does not change the output. The stream is closed
     * in finally even if compress throws, and any IOException from opening or closing gives false.
     */
    private static boolean saveBitmap(Bitmap bitmap, String path) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Resolved through the manager on each call, so a fragment owner yields its current activity.
     */
    private Activity getActivity() {
        return mModuleManager.getActivity();
    }

    /**
     * Fetched on every call with the current activity rather than cached in a field.
     */
    private ShareUtils getShareUtils() {
        return ShareUtils.getInstance(getActivity());
    }

    public boolean checkWechatClientValid() {
        return getShareUtils().checkWechatClientValid(getActivity());
    }

    /**
     * Each clear method hands the activity to the matching ShareUtils clear call; nothing is
     * reported back.
     */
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

    /**
     * Each sign-in method wraps the caller's listener in withCancelTip, so the caller hears every
     * outcome and the user also sees a toast on cancel. Weibo goes through ShareUtils.sinaAuth.
     */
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

    /**
     * Account-info calls pass the listener unwrapped, so a cancel here shows no toast.
     */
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

    /**
     * Share calls also pass the listener unwrapped; the caller handles every result itself.
     */
    public void shareToWeibo(String text, String imagePath, ShareUtils.PlatformShareListener listener) {
        getShareUtils().shareToWeibo(getActivity(), text, imagePath, listener);
    }

    public void shareToWechat(String title, String text, String image, String url, int shareType, ShareUtils.PlatformShareListener listener) {
        getShareUtils().shareToWechat(getActivity(), title, text, image, url, shareType, listener);
    }

    public void shareToWechatMoments(String title, String text, String image, String url, int shareType, ShareUtils.PlatformShareListener listener) {
        getShareUtils().shareToWechatMoments(getActivity(), title, text, image, url, shareType, listener);
    }

    /**
     * QQ and QZone shares pass a fixed false for the extra ShareUtils argument, which callers of
     * this module cannot set.
     */
    public void shareToQQ(String title, String text, String image, String url, ShareUtils.PlatformShareListener listener) {
        getShareUtils().shareToQQ(getActivity(), title, text, image, url, false, listener);
    }

    public void shareToQZone(String title, String text, String image, String url, ShareUtils.PlatformShareListener listener) {
        getShareUtils().shareToQZone(getActivity(), title, text, image, url, false, listener);
    }

    /**
     * Facebook takes the text, url and image in that order, unlike the argument order of the
     * WeChat and QQ shares.
     */
    public void shareToFacebook(String text, String url, String image, ShareUtils.PlatformShareListener listener) {
        getShareUtils().shareToFacebook(getActivity(), text, url, image, listener);
    }

    /**
     * The listener, telling the user first when the sign-in was cancelled.
     */
    private OnAuthListener withCancelTip(final OnAuthListener listener) {
        // A new wrapper is made for each sign-in; it captures the caller's listener and calls it
        // from each of its methods.
        return new OnAuthListener() {
            @Override
            public void onComplete(String userId, String token, long userExpire) {
                listener.onComplete(userId, token, userExpire);
            }

            @Override
            public void onCancel() {
                // The toast is shown before the caller's onCancel runs.
                ToastUtils.show(getActivity(), PetStringUtil.getString(R.string.third_auth_cancel));
                listener.onCancel();
            }

            @Override
            public void onFail(Throwable throwable) {
                // Failures, like completions, pass straight to the caller with no toast.
                listener.onFail(throwable);
            }
        };
    }

    @Override
    public String getModuleName() {
        return "ThirdShareModule";
    }
}
