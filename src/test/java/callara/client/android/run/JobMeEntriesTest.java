/*
 * Taps each entry of the Me tab, for a signed-in user and for a visitor, and checks the screen it
 * opens. The opens helper keeps a fixed order: tap, wait, check the top activity, go back, wait.
 * That order puts the next tap on the Me tab again. The two upward swipes bring the lower entries
 * into view before they are tapped.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;

import callara.client.android.petstar.ui.coin.CoinRecordsActivity;
import callara.client.android.petstar.ui.coin.CoinTasksActivity;
import callara.client.android.petstar.ui.person.me.MyPetListActivity;
import callara.client.android.petstar.ui.person.me.MyPosterListActivity;
import callara.client.android.petstar.ui.setting.SettingActivity;
import callara.client.android.petstar.ui.setting.theme.ThemeListActivity;
import callara.client.android.petstar.ui.taskmanager.TaskManagerActivity;
import callara.client.android.petstar.ui.users.AddFriendActivity;
import callara.client.android.petstar.ui.walk.WalkNearListActivity;
import callara.client.android.petstar.ui.webview.PublicWebViewActivity;

/** Each Me tab entry opens its screen; an expert has the task manager. */
public class JobMeEntriesTest extends UsersCoinsTest {

    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        signInAs("QQ", "qq-tom");
        host.step("click:Me");
        host.run(2500);
        opens("title_bar_right_image", AddFriendActivity.class);
        opens("gold_layout", CoinTasksActivity.class);
        opens("dynamic_layout", MyPosterListActivity.class);
        opens("walk_layout", WalkNearListActivity.class);
        opens("pets_layout", MyPetListActivity.class);
        // My pets is opened a second time to check that it shows its title without a Done button.
        host.step("click:pets_layout");
        host.run(1500);
        assertNotNull(host.findView("My pets"));
        assertNull(host.findView("Done"));
        host.step("back");
        host.run(600);
        opens("mall_title_layout", PublicWebViewActivity.class);
        host.step("swipe:up");
        host.step("swipe:up");
        opens("account_detailed_layout", CoinRecordsActivity.class);
        // The task manager entry is reachable for this account, which the shown code treats as an
        // expert.
        opens("task_manager_layout", TaskManagerActivity.class);
        opens("setting_layout", SettingActivity.class);
    }

    @Test
    public void aVisitorOpensTheThemes() throws Exception {
        // A visitor, who has not signed in, still reaches the Themes entry.
        openMainAsVisitor();
        host.step("click:Me");
        host.run(1500);
        host.step("swipe:up");
        host.step("swipe:up");
        opens("Themes", ThemeListActivity.class);
    }

    /**
     * The 600 ms run after back lets the Me tab return before the caller taps the next entry.
     */
    private void opens(String entry, Class<? extends Activity> screen) throws Exception {
        host.step("click:" + entry);
        host.run(1500);
        assertEquals(screen, host.topActivity().getClass());
        host.step("back");
        host.run(600);
    }
}
