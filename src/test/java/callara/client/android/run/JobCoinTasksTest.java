/*
 * Signs in as Ann, adds a like made today to the backend's data before opening the coin tasks, and
 * checks the balance and the task list. It then opens a task's web page and goes on to add a pet,
 * recording the pet directly in the backend data. On return it expects the list to show the task
 * finished and the task's page to read Completed.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import callara.client.android.library.bean.ScoreTaskBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.coin.CoinTasksActivity;
import callara.client.android.petstar.ui.pet.me.AddPetActivity;
import callara.client.android.petstar.ui.webview.CoinTaskWebViewActivity;
import callara.client.android.server.PetServer;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;

/** The balance and the coin tasks; a task's page, and a finished task re-syncs the list. */
public class JobCoinTasksTest extends UsersCoinsTest {

    @Test
    public void aTaskPageThenAFinishedTaskPays() throws Exception {
        Activity main = signInAs("Weibo", "wb-ann");
        // a like today: the wallet already holds its coin on the first visit
        JsonObject like = new JsonObject();
        // The like is written straight into the backend data for uid 10008 and stamped with the
        // current time, so it counts as one made today.
        like.addProperty("uid", 10008);
        like.addProperty("time", System.currentTimeMillis());
        PetServer.getData().list("shares").get(0).getAsJsonArray("likes").add(like);
        CoinTasksActivity.launch(main);
        host.run(2000);
        assertEquals("121", ((TextView) host.topActivity().findViewById(R.id.score_count)).getText().toString());
        CommonRcvAdapter<ScoreTaskBean> tasks = adapter(R.id.recycler_view);
        assertEquals(9, tasks.getDataCount());
        // Data index 1 is the task checked again after the pet is added: 0 finishes before, 1
        // after.
        assertEquals(0, tasks.getData().get(1).finishCount);

        host.step("click:Add your first pet");
        host.run(1500);
        assertEquals(CoinTaskWebViewActivity.class, host.topActivity().getClass());
        host.step("click:Add a pet");
        host.run(500);
        assertEquals(AddPetActivity.class, host.topActivity().getClass());
        // the pet the user adds
        PetServer.getData().getUser(10008).getAsJsonArray("pets").add(new JsonObject());
        host.step("click:Done");
        host.run(2000);
        assertEquals(CoinTasksActivity.class, host.topActivity().getClass());
        // The same adapter object is read again, so its data must have been refreshed in place
        // after the return.
        assertEquals(1, tasks.getData().get(1).finishCount);

        host.step("click:Add your first pet");
        host.run(1500);
        assertEquals("Completed", ((TextView) host.topActivity().findViewById(R.id.task_button)).getText().toString());
    }
}
