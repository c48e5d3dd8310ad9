/*
 * Signs in from the start screen with third-party platforms against PetServer. A new WeChat
 * identity is registered and logged in. A second sign-in after logout keeps its uid but gets a new
 * session id. A known Facebook identity logs in as Tom. Cancelling, a failed sign-in and no
 * network each keep the start screen with a toast, and a disabled LINE identity gets the appeal
 * text; each of these leaves the visitor account.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.petstar.ui.login.StartActivity;
import callara.client.android.petstar.ui.main.MainActivity;
import callara.client.android.server.PetServer;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** Third-party sign-in from the start screen. */
public class JobSignInTest extends AppTest {

    @Test
    public void newIdentityIsRegisteredThenLogsIn() throws Exception {
        openStartScreen();
        signIn("WeChat", null);
        assertEquals(MainActivity.class, host.topActivity().getClass());
        // The server user is found by the WeChat platform's user id, so the account's uid and
        // session id can be checked against what the server stored.
        JsonObject user = PetServer.getData().findUser(4, ShareSDK.getPlatform(Wechat.NAME).getDb().getUserId());
        Account account = AccountManager.getInstance().getLoginAccount();
        assertEquals(user.get("uid").getAsLong(), account.getUid());
        assertEquals(user.get("sessionId").getAsString(), account.getSessionId());

        BaseApplication.appLike.logout(null);
        host.run(500);
        signIn("WeChat", null);
        assertEquals(MainActivity.class, host.topActivity().getClass());
        assertEquals(user.get("uid").getAsLong(), AccountManager.getInstance().getLoginAccount().getUid());
        // Same identity and same uid, but the second login must get a fresh session id.
        assertNotEquals(account.getSessionId(), AccountManager.getInstance().getLoginAccount().getSessionId());
    }

    @Test
    public void knownIdentityLogsIn() throws Exception {
        openStartScreen();
        signIn("Facebook", "fb-tom");
        assertEquals(MainActivity.class, host.topActivity().getClass());
        assertEquals(10002, AccountManager.getInstance().getLoginAccount().getUid());
        assertEquals("Tom", AccountManager.getInstance().getLoginAccount().getNickName());
    }

    @Test
    public void cancelFailureAndNoNetworkStayOnStartScreen() throws Exception {
        openStartScreen();
        host.step("click:LINE");
        host.run(300);
        host.step("click:Cancel");
        host.run(800);
        // Cancelling leaves the start screen up with no dialog open, and the toast says so.
        assertEquals(StartActivity.class, host.topActivity().getClass());
        assertEquals("Sign-in cancelled.", toast());
        assertNull(host.shownDialog());

        // A sign-in that the platform fails stays on the start screen and shows the failure toast.
        signIn("Facebook", "");
        assertEquals(StartActivity.class, host.topActivity().getClass());
        assertEquals("Facebook sign-in failed.", toast());

        host.step("network:off");
        // With the network off, the WeChat click stops before sign-in and keeps the visitor
        // account.
        host.step("click:WeChat");
        host.run(300);
        assertEquals(StartActivity.class, host.topActivity().getClass());
        assertEquals("No network connection. Please check your network.", toast());
        assertTrue(AccountManager.getInstance().getLoginAccount().isVistor());
    }

    @Test
    public void disabledIdentityGetsAppealDialog() throws Exception {
        openStartScreen();
        signIn("LINE", "line-max");
        assertEquals(StartActivity.class, host.topActivity().getClass());
        assertNotNull(host.findView("This account has been disabled. If you think this is a mistake, you can appeal."));
        // A disabled identity leaves the account as a visitor.
        assertTrue(AccountManager.getInstance().getLoginAccount().isVistor());
    }
}
