/*
 * Checks coin tasks, the unsolved-questions list and the answer manager through the app's
 * controllers and screens. Each controller call hands an anonymous listener that writes into
 * mResult. The host then runs for a set time so the callback can arrive before the test asserts on
 * it. Backend counts are read from PetServer's data before and after, to show what a call changed.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;

import callara.client.android.exception.ClientException;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.ProssfessionalInvitedItemBean;
import callara.client.android.library.bean.ScoreTaskBean;
import callara.client.android.library.bean.TaskManagerBean;
import callara.client.android.library.controller.ProfessionalController;
import callara.client.android.library.controller.ShopController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.GetScoreTaskListBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.taskmanager.ProssfessionalInvitedActivity;
import callara.client.android.server.PetServer;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;

/** The rules of coins and tasks: a coin task pays each finish once; the unsolved questions' order; the manager is a professional's. */
public class TaskRulesTest extends UsersCoinsTest {

    /**
     * A one-slot array lets the anonymous listeners hand back a sync result or an error detail.
     * JUnit makes a new instance for each test, so it is never shared between tests.
     */
    private final Object[] mResult = new Object[1];

    @Test
    public void aSyncPaysATodaysLikeOnce() throws Exception {
        signInAs("WeChat", "wx-lily");
        JsonObject like = new JsonObject();
        like.addProperty("uid", 10001);
        like.addProperty("time", System.currentTimeMillis());
        // The like is put straight into share 30001's backend data, stamped with the current time,
        // so the sync sees a like made today.
        share(30001).getAsJsonArray("likes").add(like);
        int history = PetServer.getData().list("coinHistory").size();
        sync();
        // After two syncs the history grows by exactly one entry, which shows the second sync paid
        // nothing for the same like.
        sync();
        assertEquals(history + 1, PetServer.getData().list("coinHistory").size());
        for (ScoreTaskBean task : ((GetScoreTaskListBean) mResult[0]).tasks) {
            // mResult holds the second sync's list. Types 9 and 19 and every type up to 2 expect
            // finishCount 1; any other type, such as 5, expects 0.
            assertEquals(task.taskType == 9 || task.taskType == 19 || task.taskType <= 2 ? 1 : 0, task.finishCount);
        }
    }

    @Test
    public void unsolvedQuestionsSortAndLeaveAnsweredAndOwnOut() throws Exception {
        ProssfessionalInvitedActivity.launch(signInAs("QQ", "qq-tom"), ProssfessionalInvitedActivity.ACTIVITY_TYPE_UNSOLVE);
        host.run(1500);
        CommonRcvAdapter<ProssfessionalInvitedItemBean> helps = adapter(R.id.recycler_view);
        // Mia's unanswered questions, Tom's own and the three he answered left out
        assertEquals(5, helps.getDataCount());
        assertEquals(9, helps.getData().get(0).id);
        // The title is clicked to reach the sort choice Earliest, after which id 24 comes first.
        host.step("click:title_bar_title");
        host.run(300);
        host.step("click:Earliest");
        host.run(1500);
        assertEquals(24, helps.getData().get(0).id);
    }

    @Test
    public void anOrdinaryUserHasNoTaskManager() throws Exception {
        signInAs("WeChat", "wx-lily");
        // Only onError is overridden, so the test reads the error's detail for a WeChat account.
        ProfessionalController.getInstance().getTaskManager(AccountManager.getInstance().getLoginAccount(), false, new Listener<TaskManagerBean>() {
            @Override
            public void onError(Controller controller, ClientException error) {
                mResult[0] = error.getDetail();
            }
        });
        host.run(1000);
        assertEquals("Only experts and professionals have an answer manager", mResult[0]);
    }

    private void sync() throws Exception {
        ShopController.getInstance().syncUserTaskStatusList(AccountManager.getInstance().getLoginAccount(), new Listener<GetScoreTaskListBean>() {
            @Override
            public void onNext(Controller controller, GetScoreTaskListBean result) {
                mResult[0] = result;
            }
        });
        // Running 1000 ms lets onNext fill mResult before sync returns.
        host.run(1000);
    }
}
