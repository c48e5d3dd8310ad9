/*
 * show builds a bottom dialog with one button per platform whose parameters were set on the
 * Builder, in index order, followed by a close button. A platform tap dismisses the dialog and
 * calls share with that index. share takes the fragment's ThirdShareModule when the Builder was
 * made from a fragment, otherwise the activity's, unpacks the platform's parameter array by
 * position, and passes the share library's completion or error to the ThirdShareListener as the
 * index; a cancel reports nothing. The dialog stays in mActionShareView until release dismisses it
 * and drops it.
 */
package callara.client.android.petstar;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.module.ThirdShareModule;
import callara.client.android.sharelib.ShareUtils;

/**
 * The panel at the bottom of a screen that shares something out to Weibo, WeChat, WeChat Moments,
 * QQ, QZone or Facebook with the parameters the Builder was given (a platform without them is not
 * offered), through the screen's ThirdShareModule. The callback gets the platform's index.
 */
public class ThirdSharePannel {

    /**
     * These values index both Builder.mParams and the names array in show, so the two orders must
     * stay the same; the listener also receives them.
     */
    public static final int PLATFORM_WEIBO = 0;
    public static final int PLATFORM_WECHAT = 1;
    public static final int PLATFORM_WECHAT_MOMENTS = 2;
    public static final int PLATFORM_QQ = 3;
    public static final int PLATFORM_QZONE = 4;
    public static final int PLATFORM_FACEBOOK = 5;

    private final Builder mBuilder;
    /**
     * Null until show runs; each show builds a new dialog and replaces this reference.
     */
    private Dialog mActionShareView;

    private ThirdSharePannel(Builder builder) {
        mBuilder = builder;
    }

    public void show() {
        PetstarActivity activity = mBuilder.mActivity;
        // Turns the 48 dp button height into pixels: at density 2.0 a button is 96 px high.
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xffeeeeee);
        // names[i] labels the button that shares to platform i, so this order must follow the
        // PLATFORM_ constants.
        int[] names = {R.string.weibo, R.string.wechat, R.string.wechat_moments, R.string.QQ, R.string.qzone, R.string.facebook};
        for (int i = 0; i < names.length; i++) {
            // Platforms with no parameters get no button; if none were set, the panel holds only
            // the close button.
            if (mBuilder.mParams[i] == null) {
                continue;
            }
            // A final copy of this pass's index, which the click listener captures.
            final int platform = i;
            addButton(panel, PetStringUtil.getString(names[i]), density).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActionShareView.dismiss();
                    share(platform);
                }
            });
        }
        // Added after the platform buttons, so it sits last; it only dismisses the dialog.
        addButton(panel, PetStringUtil.getString(R.string.pet_text_802), density).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionShareView.dismiss();
            }
        });
        // The click listeners read mActionShareView when tapped, so it is already assigned by the
        // time any button can be pressed.
        mActionShareView = new Dialog(activity);
        mActionShareView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mActionShareView.setContentView(panel);
        mActionShareView.setCanceledOnTouchOutside(true);
        Window window = mActionShareView.getWindow();
        // A transparent window with bottom gravity and full width lays the panel across the bottom
        // of the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mActionShareView.show();
    }

    private static TextView addButton(LinearLayout panel, String text, float density) {
        TextView button = new TextView(panel.getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setTextColor(0xff333333);
        button.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density));
        // A 1 px gap (not dp) above each button lets the grey panel background show as a divider
        // between the white buttons.
        params.topMargin = 1;
        panel.addView(button, params);
        return button;
    }

    private void share(final int platform) {
        // Built from a fragment, the share goes through the fragment's module; otherwise through
        // the activity's.
        ThirdShareModule module = mBuilder.mFragment != null ? mBuilder.mFragment.getThirdShareModule() : mBuilder.mActivity.getThirdShareModule();
        // Positions follow the setters: Weibo and Facebook hold {text, url, image}; the other
        // platforms hold {title, text, image, url}.
        String[] p = mBuilder.mParams[platform];
        ShareUtils.PlatformShareListener listener = new ShareUtils.PlatformShareListener() {
            @Override
            public void onCancel(String platformName) {
            }

            @Override
            public void onComplete(String platformName) {
                if (mBuilder.mThirdShareListener != null) {
                    mBuilder.mThirdShareListener.onShareComplete(platform);
                }
            }

            @Override
            public void onError(String platformName, Throwable throwable) {
                if (mBuilder.mThirdShareListener != null) {
                    mBuilder.mThirdShareListener.onShareError(platform);
                }
            }
        };
        if (platform == PLATFORM_WEIBO) {
            // Weibo gets one text made from text and url joined by a space: text "Hi" and url "u"
            // give "Hi u"; the image is passed separately.
            module.shareToWeibo(p[0] + " " + p[1], p[2], listener);
        } else if (platform == PLATFORM_WECHAT) {
            module.shareToWechat(p[0], p[1], p[2], p[3], mBuilder.mWechatShareType, listener);
        } else if (platform == PLATFORM_WECHAT_MOMENTS) {
            module.shareToWechatMoments(p[0], p[1], p[2], p[3], mBuilder.mWechatMomentsShareType, listener);
        } else if (platform == PLATFORM_QQ) {
            module.shareToQQ(p[0], p[1], p[2], p[3], listener);
        } else if (platform == PLATFORM_QZONE) {
            module.shareToQZone(p[0], p[1], p[2], p[3], listener);
        } else {
            module.shareToFacebook(p[0], p[1], p[2], listener);
        }
    }

    public Dialog getActionShareView() {
        return mActionShareView;
    }

    public void release() {
        // Works before show or when called twice; afterwards getActionShareView returns null until
        // show runs again.
        if (mActionShareView != null && mActionShareView.isShowing()) {
            mActionShareView.dismiss();
        }
        mActionShareView = null;
    }

    public static class Builder {
        private final PetstarActivity mActivity;
        private final PetstarFragment mFragment;
        /**
         * Six slots, one per PLATFORM_ index; a null slot hides that platform, and calling a
         * setter again replaces its slot.
         */
        private final String[][] mParams = new String[6][];
        /**
         * Passed to the module unchanged.
         */
        private int mWechatShareType;
        private int mWechatMomentsShareType;
        private ThirdShareListener mThirdShareListener;

        public Builder(PetstarActivity activity) {
            mActivity = activity;
            mFragment = null;
        }

        /** A panel of the fragment's screen that shares through the fragment's ThirdShareModule. */
        public Builder(PetstarFragment fragment) {
            // The host activity must be a PetstarActivity, or the cast fails; a detached fragment
            // yields null here, and show would then fail.
            mActivity = (PetstarActivity) fragment.getActivity();
            mFragment = fragment;
        }

        public Builder setWeiboParams(String text, String url, String image) {
            mParams[PLATFORM_WEIBO] = new String[]{text, url, image};
            return this;
        }

        public Builder setWechatParams(String title, String text, String image, String url, int shareType) {
            mParams[PLATFORM_WECHAT] = new String[]{title, text, image, url};
            mWechatShareType = shareType;
            return this;
        }

        public Builder setWechatMomentsParams(String title, String text, String image, String url, int shareType) {
            mParams[PLATFORM_WECHAT_MOMENTS] = new String[]{title, text, image, url};
            mWechatMomentsShareType = shareType;
            return this;
        }

        public Builder setQQParams(String title, String text, String image, String url) {
            mParams[PLATFORM_QQ] = new String[]{title, text, image, url};
            return this;
        }

        public Builder setQzoneParams(String title, String text, String image, String url) {
            mParams[PLATFORM_QZONE] = new String[]{title, text, image, url};
            return this;
        }

        public Builder setFacebookParams(String text, String url, String image) {
            mParams[PLATFORM_FACEBOOK] = new String[]{text, url, image};
            return this;
        }

        public Builder setThirdShareCallBack(ThirdShareListener listener) {
            mThirdShareListener = listener;
            return this;
        }

        /**
         * The panel holds this builder itself, not a copy, so setters called after build still
         * affect later calls to show.
         */
        public ThirdSharePannel build() {
            return new ThirdSharePannel(this);
        }
    }

    /**
     * platform is the PLATFORM_ index of the button that was tapped.
     */
    public interface ThirdShareListener {
        void onShareComplete(int platform);

        void onShareError(int platform);
    }
}
