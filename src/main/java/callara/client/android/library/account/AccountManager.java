package callara.client.android.library.account;

import callara.client.android.library.BaseApplication;
import callara.client.android.support.GsonUtils;
import callara.client.android.utils.LocalPreferencesHelper;

/**
 * Holds the signed-in account and keeps it in preferences, so the user stays signed in across
 * starts. While nobody is signed in, the login account is the visitor (uid 0).
 */
public class AccountManager {

    private static final String KEY_LOGIN_ACCOUNT = "login_account";

    private Account mLoginAccount;

    public static AccountManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AccountManager() {
    }

    public synchronized Account getLoginAccount() {
        if (mLoginAccount == null) {
            mLoginAccount = GsonUtils.getInstance().parseIfNull(Account.class, getPreferences().getString(KEY_LOGIN_ACCOUNT));
            if (mLoginAccount == null) {
                mLoginAccount = Account.newAccount(0);
            }
        }
        return mLoginAccount;
    }

    /** Makes the account the login account and saves it. */
    public synchronized void switchLoginAccount(Account account) {
        mLoginAccount = account;
        saveLoginAccount();
    }

    /** Saves the login account again after its profile changed. */
    public synchronized void saveLoginAccount() {
        getPreferences().saveOrUpdate(KEY_LOGIN_ACCOUNT, GsonUtils.getInstance().parseIfNull(getLoginAccount()));
    }

    /** Forgets the signed-in account; the visitor takes its place. */
    public synchronized void logout() {
        mLoginAccount = Account.newAccount(0);
        getPreferences().remove(KEY_LOGIN_ACCOUNT);
    }

    private LocalPreferencesHelper getPreferences() {
        return new LocalPreferencesHelper(BaseApplication.app, "account");
    }

    private static class SingletonHolder {
        public static final AccountManager INSTANCE = new AccountManager();
    }
}
