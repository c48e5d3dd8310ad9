/*
 * Drives the add-friend screen as a signed-in user through the host. It checks that the
 * recommended users load a first page of 20 and, once scrolled to the end, grow to 23. It then
 * follows and unfollows one user by tapping the same button twice, reading each result back from
 * the backend's data. Finally it opens the nearby-people screen from the header. Each host.run
 * gives the paused looper time for requests and redraws before the next assertion.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import callara.client.android.library.bean.UserBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.users.AddFriendActivity;
import callara.client.android.petstar.ui.users.NearUsersActivity;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;

/** Add friends: the recommended users 20 a page, follow and unfollow, the head's entries. */
public class JobAddFriendsTest extends UsersCoinsTest {

    @Test
    public void pagesFollowsUnfollowsAndOpensNearby() throws Exception {
        AddFriendActivity.launch(signInAs("WeChat", "wx-lily"));
        host.run(2000);
        RecyclerView list = list(R.id.search_listview);
        CommonRcvAdapter<UserBean> users = adapter(list);
        assertEquals(20, users.getDataCount());
        assertEquals("Leo", users.getData().get(1).nickName);
        list.scrollToPosition(20);
        host.run(1500);
        // 23 is the first page of 20 plus the 3 users on the second page.
        assertEquals(23, users.getDataCount());

        list.scrollToPosition(0);
        host.run(300);
        // Leo's row is under the head and Tom's
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.attention).performClick();
        host.run(1000);
        assertNotNull(follow(10001, 10005));
        assertEquals("Following", ((android.widget.TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.attention)).getText());
        // The same button toggles the follow, so a second tap removes the record and follow(10001,
        // 10005) then finds none.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.attention).performClick();
        host.run(1000);
        assertNull(follow(10001, 10005));

        host.step("click:People nearby");
        host.run(500);
        assertEquals(NearUsersActivity.class, host.topActivity().getClass());
    }
}
