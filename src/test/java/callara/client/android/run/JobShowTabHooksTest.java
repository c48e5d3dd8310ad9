/*
 * Exercises the Show tab's hooks on Lily's main screen. Reselecting the tab scrolls the choice
 * share list back to its head. A RefreshChoiceSharesEvent reloads the list from the server with a
 * newly added share first. The back key closes an open share dialog before it finishes the
 * activity.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;

import callara.client.android.library.bean.ShareBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.event.RefreshChoiceSharesEvent;
import callara.client.android.petstar.ui.main.MainActivity;
import callara.client.android.petstar.ui.main.share.ChoiceShareListFragment;
import callara.client.android.server.PetServer;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;

/** The Show tab's back, reselect and refresh hooks. */
public class JobShowTabHooksTest extends ShowTest {

    @Test
    public void reselectGoesToTheHeadRefreshReloadsBackClosesTheSharePanelFirst() throws Exception {
        MainActivity main = (MainActivity) signInAsLily();
        RecyclerView list = list(ChoiceShareListFragment.class, R.id.choice_shares_list_view);
        list.scrollToPosition(10);
        host.run(500);
        host.step("click:Show");
        host.run(1000);
        // Clicking the tab already shown scrolls the list from position 10 back to 0.
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        // A copy of share 30001, with the new id 30100 and the current time, is added to the
        // server's shares; the refresh is expected to put it first.
        JsonObject share = share(30001).deepCopy();
        share.addProperty("id", 30100);
        share.addProperty("createTime", System.currentTimeMillis());
        PetServer.getData().list("shares").add(share);
        EventBusUtil.getInstance().getCommonEventBus().post(new RefreshChoiceSharesEvent());
        host.run(1500);
        CommonRcvAdapter<ShareBean> shares = adapter(list);
        assertEquals(30100, shares.getData().get(0).id);

        list.scrollBy(0, 300);
        host.run(300);
        host.step("click:Share");
        host.run(300);
        assertNotNull(host.shownDialog());
        // First back: the share dialog closes and the activity stays.
        main.onBackPressed();
        host.run(300);
        assertNull(host.shownDialog());
        assertFalse(main.isFinishing());
        // Second back, with no dialog left, finishes the main screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
