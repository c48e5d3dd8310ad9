/*
 * Drives the main activity's public members after a sign-in with no account id. Switching tabs
 * shows the matching fragment, and the bottom bar hides and shows. A posted notification raises
 * the unread count and shows the Me badge. launchToMall reuses the running activity with the show
 * tab selected.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import org.junit.Test;

import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.main.MainActivity;

/** The main screen's tabs, bottom bar, unread count and launch members. */
public class JobMainTabsTest extends AppTest {

    @Test
    public void tabsSwitchAndBarShowsUnreadCount() throws Exception {
        openStartScreen();
        signIn("WeChat", null);
        MainActivity main = (MainActivity) host.topActivity();
        host.step("click:News");
        host.run(300);
        assertTrue(main.findViewById(R.id.main_tab_news).isSelected());
        // Tabs are fragments tagged by index: News is "tab1", and switching to it hides "tab0".
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab1").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("tab0").isVisible());

        main.hiddenBottomBar();
        assertFalse(main.findViewById(R.id.main_bottom_bar).isShown());
        main.showBottomBar();
        assertTrue(main.findViewById(R.id.main_bottom_bar).isShown());

        ((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1,
                new Notification.Builder(main, "message").setContentTitle("Lily").setSmallIcon(android.R.drawable.ic_dialog_email).build());
        // One notification was posted on the "message" channel just above, so the refreshed count
        // is expected to be 1.
        main.refreshUnReadMessageCount();
        assertEquals(1, main.getUnReadMessageCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_me_badge).getVisibility());

        MainActivity.launchToMall(main);
        host.run(300);
        // The top activity is the same instance, so launching to the mall brings the running
        // activity forward instead of starting a new one.
        assertEquals(main, host.topActivity());
        assertTrue(main.findViewById(R.id.main_tab_show).isSelected());
    }
}
