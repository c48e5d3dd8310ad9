package callara.client.android.petstar;

import android.text.TextUtils;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.petstar.ui.person.me.SubmitAccountInfoActivity;
import callara.client.android.utils.ActivitiesHelper;

/**
 * Checks made before a job that needs a real account. Each answers true when it stopped the job
 * and sent the user where the job can be made possible.
 */
public class InterceptUtils {

    private InterceptUtils() {
    }

    /** A visitor is sent to sign in. */
    public static boolean interceptVistor() {
        if (AccountManager.getInstance().getLoginAccount().isVistor()) {
            BaseApplication.appLike.vistorLogin(true);
            return true;
        }
        return false;
    }

    /** A user without an avatar is sent to complete the account; a visitor to sign in. */
    public static boolean interceptAvatar() {
        Account account = AccountManager.getInstance().getLoginAccount();
        if (account.isVistor()) {
            return interceptVistor();
        }
        if (TextUtils.isEmpty(account.makeUserBean().icon)) {
            SubmitAccountInfoActivity.launch(ActivitiesHelper.getInstance().getTopActivity());
            return true;
        }
        return false;
    }
}
