/*
 * Checks which sign-in buttons the start screen shows under the default locale and under the
 * zh-rCN qualifier, and where its login and register buttons lead in each. By default they lead to
 * the email screens, and under zh-rCN to LoginActivity and RegisterActivity. A third test forces a
 * logout with an HttpException and expects the start screen to return with a dialog showing the
 * exception's message. assertShown compares each listed view's visibility with the expected flag.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.exception.HttpException;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.login.LoginActivity;
import callara.client.android.petstar.ui.login.RegisterActivity;
import callara.client.android.petstar.ui.login.StartActivity;
import callara.client.android.petstar.ui.login.email.LoginEmailActivity;
import callara.client.android.petstar.ui.login.email.RegisterEmailActivity;

/** The start screen's sign-in buttons for the region, its tip dialog and "more" sheet. */
public class JobStartScreenTest extends AppTest {

    @Test
    public void elsewhereShowsFacebookLineAndEmailScreens() throws Exception {
        openStartScreen();
        // The weichat button is expected in both configurations; the region decides only the
        // others checked here.
        assertShown(true, R.id.weichat_login_button, R.id.facebook_login_button, R.id.line_login_button);
        assertShown(false, R.id.sina_login_button, R.id.qq_login_button);
        // Weibo and Mobile phone sit in the "more" sheet here, and back closes the sheet before
        // the screen's own buttons are used.
        host.step("click:more");
        host.run(500);
        assertNotNull(host.findView("Weibo"));
        assertNotNull(host.findView("Mobile phone"));
        host.step("back");
        host.run(600);
        assertNull(host.findView("Weibo"));
        host.step("click:login_button");
        host.run(600);
        assertEquals(LoginEmailActivity.class, host.topActivity().getClass());
        host.step("back");
        host.run(600);
        host.step("click:register_button");
        host.run(600);
        assertEquals(RegisterEmailActivity.class, host.topActivity().getClass());
    }

    @Test
    @Config(qualifiers = "+zh-rCN")
    public void cnShowsWeiboQqAndPhoneScreens() throws Exception {
        openStartScreen();
        assertShown(true, R.id.weichat_login_button, R.id.sina_login_button, R.id.qq_login_button);
        assertShown(false, R.id.facebook_login_button, R.id.line_login_button);
        host.step("click:login_button");
        host.run(600);
        assertEquals(LoginActivity.class, host.topActivity().getClass());
        host.step("back");
        host.run(600);
        host.step("click:register_button");
        host.run(600);
        assertEquals(RegisterActivity.class, host.topActivity().getClass());
    }

    @Test
    public void logoutWithTipShowsTipDialog() throws Exception {
        host.launch();
        // The launch is run for 3500 ms before the logout is forced.
        host.run(3500);
        // The exception's message is the text that the tip dialog is expected to show.
        BaseApplication.appLike.logout(new HttpException(4102, "Please sign in again"));
        host.run(500);
        assertEquals(StartActivity.class, host.topActivity().getClass());
        assertNotNull(host.shownDialog());
        assertNotNull(host.findView("Please sign in again"));
    }

    /**
     * Each id must exist in the top activity, or findViewById returns null and the check throws.
     * Shown means exactly View.VISIBLE, so INVISIBLE and GONE both count as hidden.
     */
    private void assertShown(boolean shown, int... ids) {
        for (int id : ids) {
            assertEquals(shown, host.topActivity().findViewById(id).getVisibility() == View.VISIBLE);
        }
    }
}
