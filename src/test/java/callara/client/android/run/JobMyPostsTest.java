/*
 * Opens the user's post list and checks its 18 items cover all five types, with an adoption post
 * first. It then opens the share with id 30003 from the list and deletes it through the title bar
 * menu and its confirmation. The list drops to 17, and share(30003) returns null.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import callara.client.android.library.bean.PosterBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.person.me.MyPosterListActivity;
import callara.client.android.petstar.ui.shares.ShareDetailActivity;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;

import java.util.TreeSet;

/** The user's posts of the five kinds, newest first; a share deleted in its detail leaves the list. */
public class JobMyPostsTest extends UsersCoinsTest {

    @Test
    public void fiveKindsAndADeletedShareLeaves() throws Exception {
        MyPosterListActivity.launch(signInAs("WeChat", "wx-lily"));
        host.run(2500);
        RecyclerView list = list(R.id.poster_recycler_view);
        CommonRcvAdapter<PosterBean> posts = adapter(list);
        assertEquals(18, posts.getDataCount());
        // A TreeSet sorts the types and drops duplicates, so its text is "[1, 2, 3, 4, 5]"
        // whenever all five types appear, however often.
        TreeSet<Integer> types = new TreeSet<Integer>();
        int share = -1;
        for (int i = 0; i < posts.getDataCount(); i++) {
            types.add(posts.getData().get(i).type);
            // share keeps the list index of the type 5 post whose share id is 30003; it stays -1
            // if none matches.
            if (posts.getData().get(i).type == 5 && posts.getData().get(i).getShareBean().id == 30003) {
                share = i;
            }
        }
        assertEquals("[1, 2, 3, 4, 5]", types.toString());
        assertEquals("Two kittens looking for a loving home", posts.getData().get(0).getAdoptDetailBean().content);

        // Scrolling first binds the row, so findViewHolderForAdapterPosition returns a holder
        // rather than null.
        list.scrollToPosition(share);
        host.run(300);
        list.findViewHolderForAdapterPosition(share).itemView.performClick();
        host.run(1500);
        assertEquals(ShareDetailActivity.class, host.topActivity().getClass());
        host.step("click:title_bar_right_image");
        host.run(500);
        // The first Delete is the menu item and the second is the confirmation.
        host.step("click:Delete");
        host.run(500);
        host.step("click:Delete");
        host.run(1500);
        assertEquals(MyPosterListActivity.class, host.topActivity().getClass());
        // posts is the adapter held from before, so the check reads the list the screen shows
        // after the removal.
        assertEquals(17, posts.getDataCount());
        assertNull(share(30003));
    }
}
