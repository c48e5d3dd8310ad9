package callara.client.android.run;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import callara.client.android.library.account.AccountManager;
import callara.client.android.petstar.ui.login.StartActivity;
import callara.client.android.sharelib.ShareUtils;
import callara.client.android.utils.ActivitiesHelper;
import callara.client.android.utils.ClientUtils;

/** Base of the issue-3 tests: the start screen (guides seen), a platform sign-in there. */
abstract class SignInAppTest extends AppTest {

    /**
     * The app's singletons outlive a test's application: the screens of an earlier one are gone,
     * the visitor and the SDKs start anew.
     */
    @Before
    public void forgetEarlierApp() {
        Activity stale;
        while ((stale = ActivitiesHelper.getInstance().getTopActivity()) != null) {
            ActivitiesHelper.getInstance().onActivityDestroyed(stale);
        }
        AccountManager.getInstance().logout();
        ShareUtils.INSTANCE = null;
    }

    @After
    public void leaveApp() throws Exception {
        ActivitiesHelper.getInstance().closeAll();
        host.run(300);
        AccountManager.getInstance().logout();
    }

    protected void openStartScreen() throws Exception {
        ClientUtils.setFirstOpenAppVersion(RuntimeEnvironment.getApplication(), "all", 350, false);
        host.launch();
        host.run(3500);
        assertEquals(StartActivity.class, host.topActivity().getClass());
    }

    /** Taps the platform's button and allows on its page, as the account given (null: the device's). */
    protected void signIn(String platform, String account) throws Exception {
        host.step("click:" + platform);
        host.run(300);
        if (account != null) {
            host.step("type:account=" + account);
        }
        host.step("click:Allow");
        host.run(1500);
    }

    protected static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
