/*
 * Keeps, per account, a flag for each of three guide tips in preferences named "guide_tip"
 * followed by the uid, so each account sees each tip on its own. Callers read a flag with a
 * hasShowed method and, after showing the tip, set it with the matching saveHasShowed method.
 * Every call builds a new preferences helper.
 */
package callara.client.android.library.store.local.sharepre;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.utils.LocalPreferencesHelper;

/**
 * Which guide tips the account has seen, each shown once.
 */
public class GuideTipPreferencesStore {

    private static final String KEY_TIP_HELPER = "tip_helper";
    private static final String KEY_TIP_ME_ANIMATION = "tip_me_animation";
    private static final String KEY_TIP_ME_TOOLS = "tip_me_tools";

    public static boolean hasShowedTipHelper(Account account) {
        return getPreferences(account).getBoolean(KEY_TIP_HELPER);
    }

    public static void saveHasShowedTipHelper(Account account, boolean showed) {
        // showed may also be false, which clears the flag so the tip counts as not yet shown.
        getPreferences(account).saveOrUpdate(KEY_TIP_HELPER, showed);
    }

    /** The Me tab's onboarding animation. */
    public static boolean hasShowedTipMeAnmition(Account account) {
        return getPreferences(account).getBoolean(KEY_TIP_ME_ANIMATION);
    }

    public static void saveHasShowedTipMeAnmition(Account account, boolean showed) {
        getPreferences(account).saveOrUpdate(KEY_TIP_ME_ANIMATION, showed);
    }

    /** The Me tab's tip to customise the tools. */
    public static boolean hasShowedTipMeTools(Account account) {
        return getPreferences(account).getBoolean(KEY_TIP_ME_TOOLS);
    }

    public static void saveHasShowedTipMeTools(Account account, boolean showed) {
        getPreferences(account).saveOrUpdate(KEY_TIP_ME_TOOLS, showed);
    }

    private static LocalPreferencesHelper getPreferences(Account account) {
        // The name joins the prefix and the uid directly, so uid 42 gives "guide_tip42". A new
        // helper is built on every call and nothing is cached here.
        return new LocalPreferencesHelper(BaseApplication.app, "guide_tip" + account.getUid());
    }
}
