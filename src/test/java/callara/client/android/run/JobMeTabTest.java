/*
 * Checks the Me tab's numbers and its guide flag. Task counts are saved in the system preferences
 * before the tab opens. The server's user centre is changed after sign-in, so the tab must fetch
 * it again to show the new gift count. The badge adds the task counts to the mall's order count.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import callara.client.android.library.account.AccountManager;
import callara.client.android.library.socket.bean.ReceiveProfessionalTaskNumBody;
import callara.client.android.library.store.local.sharepre.GuideTipPreferencesStore;
import callara.client.android.library.store.local.sharepre.SystemPreferencesStore;
import callara.client.android.petstar.R;
import callara.client.android.server.PetServer;

/** The Me tab: the user centre from the backend, the stored task counts, the guide once. */
public class JobMeTabTest extends UsersCoinsTest {

    @Test
    public void showsTheUserCentreAndTheStoredTaskCounts() throws Exception {
        signInAs("QQ", "qq-tom");
        ReceiveProfessionalTaskNumBody counts = new ReceiveProfessionalTaskNumBody();
        // The invited count of 2 plus the review count of 3, stored for the signed-in account,
        // give the task manager count of 5.
        counts.invitedNum = 2;
        counts.reviewNum = 3;
        SystemPreferencesStore.getInstance().saveReceiveProfessionalTaskNumBody(RuntimeEnvironment.getApplication(), AccountManager.getInstance().getLoginAccount(), counts);
        // the backend's user centre has changed since the sign-in
        PetServer.getData().list("userCenters").get(1).addProperty("giftCount", 13);
        host.step("click:Me");
        host.run(2500);
        assertEquals("Tom", text(R.id.nickname));
        assertEquals("1", text(R.id.coupon));
        assertEquals("13", text(R.id.gift));
        assertEquals("3", text(R.id.shop_order_count));
        assertEquals(View.VISIBLE, host.topActivity().findViewById(R.id.task_manager_layout).getVisibility());
        assertEquals("5", text(R.id.task_manager_count));
        // the tab's badge: the task counts and the mall's orders
        assertEquals("8", text(R.id.main_me_badge));
        // Opening the tab marks its guide animation as shown for this account.
        assertTrue(GuideTipPreferencesStore.hasShowedTipMeAnmition(AccountManager.getInstance().getLoginAccount()));
    }

    private String text(int id) {
        return ((TextView) host.topActivity().findViewById(id)).getText().toString();
    }
}
