/*
 * Holds the user's identity, session and profile as Gson-saved fields, plus per-account helper
 * managers created on first use. A login fills it from a LoginBean, and later profile updates go
 * through setUserInfo and the setters. The visitor is simply an account with uid 0 and every other
 * field unset. The transient managers are keyed on uid, so two accounts never share databases,
 * cache files or face files.
 */
package callara.client.android.library.account;

import android.net.Uri;

import com.google.gson.annotations.Expose;

import callara.client.android.library.bean.PetBean;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.http.bean.LoginBean;
import callara.client.android.support.ImageDisplayer;
import callara.client.android.utils.java.UriUtils;

import java.util.List;

/**
 * A user of the app: the signed-in user with the session the server gave, or the visitor
 * (uid 0). Each account keeps its own stores; AccountManager saves the signed-in one.
 */
public class Account {

    /**
     * Zero or a negative value means visitor (see isVistor). The uid names the account's database,
     * cache and face directories.
     */
    @Expose
    private long uid;
    /**
     * Null for an account made by newAccount(long), such as the visitor.
     */
    @Expose
    private String sessionId;
    @Expose
    private int loginType;//1手机 2微博 3QQ 4微信 5Facebook 6Line
    @Expose
    private String nickName;
    @Expose
    private String icon;
    @Expose
    private int gender;//1男
    @Expose
    private List<PetBean> pets;
    @Expose
    private int cityId;
    @Expose
    private String cityName;
    @Expose
    private int isBindPhone;
    /** The ids of the app's entries switched off for the user, comma-separated ("1,2"). */
    @Expose
    private String disable;
    @Expose
    private long coin;
    /** The device notices the user wants (SettingNoticeBean.setting). */
    @Expose
    private int hardwareNoticeSetting;
    @Expose
    private int level;
    @Expose
    private int authFlag;
    @Expose
    private int expert;

    /**
     * These are transient, so Gson's default exclusion leaves them out when the account is saved.
     * After a restore they are null, and the getters below rebuild them.
     */
    private transient HttpStoreManager mHttpStoreManager;
    private transient FileStoreManager mFileStoreManager;
    private transient ImageCacheManager mImageCacheManager;
    private transient HttpCacheStoreManager mHttpCacheStoreManager;
    private transient DBStoreManager mDBStoreManager;
    private transient FaceMapStoreManager mFaceMapStoreManager;

    public static Account newAccount(long uid) {
        Account account = new Account();
        account.uid = uid;
        return account;
    }

    /**
     * The account of a user the server has just signed in, with the user's profile.
     */
    public static Account newAccount(int loginType, LoginBean loginBean) {
        // loginBean.user must be non-null, since its uid is read before anything else is set.
        Account account = newAccount(loginBean.user.uid);
        account.loginType = loginType;
        account.sessionId = loginBean.sessionId;
        account.isBindPhone = loginBean.isBindPhone;
        account.disable = loginBean.disabled;
        account.coin = loginBean.coin;
        account.setUserInfo(loginBean.user);
        return account;
    }

    /**
     * Replaces only the profile fields; uid, session, login type, coin, phone binding, disabled
     * entries and notice setting are kept. Changes stay in memory until
     * AccountManager.saveLoginAccount writes them.
     */
    public void setUserInfo(UserBean user) {
        nickName = user.nickName;
        icon = user.icon;
        gender = user.gender;
        pets = user.pets;
        cityId = user.cityId;
        cityName = user.cityName;
        level = user.level;
        authFlag = user.authFlag;
        expert = user.expert;
    }

    /** The user's coins, as the server last told them. */
    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public long getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** The account's own id in names of its local settings and files. */
    public String getUuid() {
        // E.g. uid 42 gives "42".
        return String.valueOf(uid);
    }

    public boolean isVistor() {
        // Negative uids count as visitors too, not only 0.
        return uid <= 0;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    /** Whether a mobile number is bound to the account (a mobile login has one). */
    public boolean isBindPhone() {
        // Only the value 1 counts; 0 or any other value reads as unbound.
        return isBindPhone == 1;
    }

    public String getDisable() {
        return disable;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getLevel() {
        return level;
    }

    /** Verified, as UserBean.isAuthFlag. */
    public boolean isAuthFlag() {
        return authFlag == 1;
    }

    /** An expert's badge, as UserBean.isAuthFlagSpecial (no one gives the account special attention itself). */
    public boolean isAuthFlagSpecial() {
        return expert == 1;
    }

    public boolean isBoy() {
        return gender == 1;
    }

    public Uri getBigIconUri() {
        // Uri.EMPTY replaces a URL that UriUtils cannot parse, so callers never get null.
        Uri uri = UriUtils.parseUri(ImageDisplayer.getWebP160PicUrl(icon));
        return uri == null ? Uri.EMPTY : uri;
    }

    public Uri getSmallIconUri() {
        Uri uri = UriUtils.parseUri(ImageDisplayer.getS60PicUrl(icon));
        return uri == null ? Uri.EMPTY : uri;
    }

    public List<PetBean> getPets() {
        return pets;
    }

    public boolean hasPet() {
        return pets != null && !pets.isEmpty();
    }

    public boolean hasSinglePet() {
        // True only for exactly one pet; an empty or null list gives false, as it does in hasPet.
        return pets != null && pets.size() == 1;
    }

    public int getHardwareNoticeSetting() {
        return hardwareNoticeSetting;
    }

    public void setHardwareNoticeSetting(int hardwareNoticeSetting) {
        this.hardwareNoticeSetting = hardwareNoticeSetting;
    }

    /**
     * Copies only uid, nick name, icon, gender and the same pets list. City, level and badges stay
     * at UserBean's defaults.
     */
    public UserBean makeUserBean() {
        UserBean userBean = new UserBean();
        userBean.uid = uid;
        userBean.nickName = nickName;
        userBean.icon = icon;
        userBean.gender = gender;
        userBean.pets = pets;
        return userBean;
    }

    /**
     * Each manager getter is synchronized on the account, so concurrent first calls still create a
     * single instance.
     */
    public synchronized HttpStoreManager getHttpStoreManager() {
        if (mHttpStoreManager == null) {
            mHttpStoreManager = new HttpStoreManager();
        }
        return mHttpStoreManager;
    }

    public synchronized FileStoreManager getFileStoreManager() {
        if (mFileStoreManager == null) {
            mFileStoreManager = new FileStoreManager(uid);
        }
        return mFileStoreManager;
    }

    public synchronized HttpCacheStoreManager getHttpCacheStoreManager() {
        if (mHttpCacheStoreManager == null) {
            // Calls getFileStoreManager under the same lock, which Java lets the thread re-enter,
            // so both caches use one FileStoreManager.
            mHttpCacheStoreManager = new HttpCacheStoreManager(uid, getFileStoreManager());
        }
        return mHttpCacheStoreManager;
    }

    public synchronized ImageCacheManager getImageCacheManager() {
        if (mImageCacheManager == null) {
            mImageCacheManager = new ImageCacheManager();
        }
        return mImageCacheManager;
    }

    public synchronized DBStoreManager getDBStoreManager() {
        if (mDBStoreManager == null) {
            // Constructing the helper opens nothing yet; SQLiteOpenHelper creates
            // "account_<uid>.db" when the database is first opened.
            mDBStoreManager = DBStoreManager.newInstance(uid);
        }
        return mDBStoreManager;
    }

    public synchronized FaceMapStoreManager getFaceMapStoreManager() {
        if (mFaceMapStoreManager == null) {
            mFaceMapStoreManager = new FaceMapStoreManager(uid);
        }
        return mFaceMapStoreManager;
    }

    /** The account's pet of that id, or null. */
    public PetBean getPet(long petId) {
        // A linear scan that returns the first pet whose id matches. A null pets list or no match
        // gives null.
        if (pets != null) {
            for (PetBean pet : pets) {
                if (pet.id == petId) {
                    return pet;
                }
            }
        }
        return null;
    }
}
