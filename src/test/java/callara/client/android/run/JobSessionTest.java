/*
 * Checks how long a sign-in lasts across relaunches. A WeChat account survives a relaunch into the
 * main screen until the backend disables it. After that, a relaunch lands on the start screen with
 * the appeal text and a visitor account. The second test logs out plainly, expecting the start
 * screen with no dialog, then calls vistorLogin twice and expects a single start screen above the
 * main one.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.AccountManager;
import callara.client.android.petstar.ui.login.StartActivity;
import callara.client.android.petstar.ui.main.MainActivity;

/** The account lasts until a logout, plain or by the backend's disabling it. */
public class JobSessionTest extends AppTest {

    @Test
    public void accountLastsUntilTheBackendDisablesIt() throws Exception {
        openStartScreen();
        signIn("WeChat", null);
        host.launch();
        host.run(3500);
        assertEquals(MainActivity.class, host.topActivity().getClass());

        host.step("disable");
        host.launch();
        host.run(3500);
        assertEquals(StartActivity.class, host.topActivity().getClass());
        assertNotNull(host.findView("This account has been disabled. If you think this is a mistake, you can appeal."));
        assertTrue(AccountManager.getInstance().getLoginAccount().isVistor());
    }

    @Test
    public void plainLogoutOpensStartScreenAndVisitorLoginOpensItOnce() throws Exception {
        openStartScreen();
        signIn("WeChat", null);
        BaseApplication.appLike.logout(null);
        host.run(500);
        // A plain logout, unlike the disabled case above, must show the start screen with no
        // dialog.
        assertEquals(StartActivity.class, host.topActivity().getClass());
        assertNull(host.shownDialog());
        assertTrue(AccountManager.getInstance().getLoginAccount().isVistor());
        host.step("back");
        host.run(300);
        // With only the start screen left, back closes it and no activity remains.
        assertNull(host.topActivity());

        host.launch();
        host.run(3500);
        signIn("WeChat", null);
        BaseApplication.appLike.vistorLogin(true);
        host.run(300);
        // A second call while the start screen is up must not stack another one: one back press
        // below reaches MainActivity.
        BaseApplication.appLike.vistorLogin(true);
        host.run(300);
        assertEquals(StartActivity.class, host.topActivity().getClass());
        host.step("back");
        host.run(300);
        assertEquals(MainActivity.class, host.topActivity().getClass());
    }
}
