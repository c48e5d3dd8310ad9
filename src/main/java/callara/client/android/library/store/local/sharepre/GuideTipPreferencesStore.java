package callara.client.android.library.store.local.sharepre;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.utils.LocalPreferencesHelper;

/**
 * Which guide tips the account has seen, each shown once.
 */
public class GuideTipPreferencesStore {

    private static final String KEY_TIP_HELPER = "tip_helper";

    public static boolean hasShowedTipHelper(Account account) {
        return getPreferences(account).getBoolean(KEY_TIP_HELPER);
    }

    public static void saveHasShowedTipHelper(Account account, boolean showed) {
        getPreferences(account).saveOrUpdate(KEY_TIP_HELPER, showed);
    }

    private static LocalPreferencesHelper getPreferences(Account account) {
        return new LocalPreferencesHelper(BaseApplication.app, "guide_tip" + account.getUid());
    }
}
