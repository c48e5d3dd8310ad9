/*
 * Drives the recommend-users screen for a Weibo sign-in. The first test checks the first batch,
 * loads the next batch of five, then follows them all. Following them all closes the screen,
 * leaves a follow record on the server for each user and shows the share toast. The second test
 * leaves for another screen and comes back, expecting the same screen and no share toast.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

import callara.client.android.library.bean.UserBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.users.RecommendUserActivity;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;

import java.util.ArrayList;
import java.util.List;

/** Recommended users in fives; follow all, and a Weibo account's invite share. */
public class JobRecommendUsersTest extends UsersCoinsTest {

    @Test
    public void nextBatchThenFollowAllAndShareToWeibo() throws Exception {
        RecommendUserActivity.launch(signInAs("Weibo", "wb-ann"));
        host.run(1500);
        Activity screen = host.topActivity();
        CommonRcvAdapter<UserBean> users = adapter(R.id.users_recycler_view);
        assertEquals("Tom", users.getData().get(0).nickName);
        host.step("click:Next batch");
        host.run(1000);
        assertEquals(5, users.getDataCount());
        assertEquals("Mia", users.getData().get(0).nickName);
        // The batch is copied before Follow all, since the screen finishes afterwards and the
        // checks below need the batch as it stood.
        List<UserBean> batch = new ArrayList<UserBean>(users.getData());

        host.step("click:Follow all");
        host.run(1500);
        assertTrue(screen.isFinishing());
        for (UserBean user : batch) {
            // Each of the five users in the copied batch must have a follow record from 10008.
            assertNotNull(follow(10008, user.uid));
        }
        assertEquals("Shared", toast());
    }

    @Test
    public void comingBackFromAnotherScreenDoesNotShare() throws Exception {
        RecommendUserActivity.launch(signInAs("Weibo", "wb-ann"));
        host.run(1500);
        Activity screen = host.topActivity();
        host.step("open:WalkNearListActivity");
        host.run(1500);
        host.step("back");
        host.run(1500);
        // Coming back must reach the very same activity instance, not a new one, and no share may
        // have run on the way.
        assertSame(screen, host.topActivity());
        assertNotEquals("Shared", toast());
    }
}
