// Stand-in for ShareSDK's Platform (the sign-in and sharing services can't be had): signs in on
// the platform's authorization page (AuthorizeActivity) as a plain local identity (PlatformDb),
// shows it as the user's profile, and reports each share done. Results other than the page's go to
// the listener on the calling thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final Context mContext;
    private final String mName;
    private final PlatformDb mDb;
    private PlatformActionListener mListener;

    protected Platform(Context context, String name) {
        mContext = context;
        mName = name;
        mDb = new PlatformDb(context, name);
    }

    public String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /** Whether to sign in without the platform's app; the stand-in needs no app either way. */
    public void SSOSetting(boolean disable) {
    }

    /** The stand-in signs in by itself, so no platform app has to be installed. */
    public boolean isClientValid() {
        return true;
    }

    public boolean isAuthValid() {
        return mDb.isValid();
    }

    public void authorize() {
        authorize(null);
    }

    /** Opens the platform's authorization page; its answer comes through onAuthorizeAnswer. */
    public void authorize(String[] permissions) {
        mContext.startActivity(new Intent(mContext, AuthorizeActivity.class)
                .putExtra("platform", mName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The page's answer: the account the user signed in with, "" for none, null when cancelled. */
    void onAuthorizeAnswer(String userId) {
        if (mListener == null) {
            return;
        }
        if (userId == null) {
            mListener.onCancel(this, ACTION_AUTHORIZING);
        } else if (userId.isEmpty()) {
            mListener.onError(this, ACTION_AUTHORIZING, new IllegalArgumentException(mName + ": no account entered"));
        } else {
            mDb.signIn(userId);
            complete(ACTION_AUTHORIZING, null);
        }
    }

    /** The signed-in user's profile; signs in first when needed. */
    public void showUser(String account) {
        if (!mDb.isValid()) {
            mDb.signIn(mDb.getLocalUserId());
        }
        HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("nickname", mDb.getUserName());
        complete(ACTION_USER_INFOR, profile);
    }

    public void share(ShareParams params) {
        complete(ACTION_SHARE, new HashMap<String, Object>());
    }

    public void removeAccount(boolean removeCookie) {
        mDb.removeAccount();
    }

    private void complete(int action, HashMap<String, Object> res) {
        if (mListener != null) {
            mListener.onComplete(this, action, res);
        }
    }

    /** What a share sends. */
    public static class ShareParams {
        private final HashMap<String, Object> mParams = new HashMap<String, Object>();

        public void setTitle(String title) {
            mParams.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            mParams.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            mParams.put("text", text);
        }

        public void setImagePath(String imagePath) {
            mParams.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            mParams.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            mParams.put("url", url);
        }

        public void setShareType(int shareType) {
            mParams.put("shareType", shareType);
        }

        public void setSite(String site) {
            mParams.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            mParams.put("siteUrl", siteUrl);
        }
    }
}
