/*
 * Signs in as Lily, opens the Circles page of the Show tab and checks the circles listed. It joins
 * one circle and checks the toast, the backend's membership record and the Joined label. It then
 * checks the recommended posts: 20 on the first page, ordered by review count, a post's detail
 * screen, and a second page loaded at the end.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;

import callara.client.android.library.bean.MomentsPostBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.main.MomentsFragment;
import callara.client.android.petstar.ui.moments.MomentsPostDetailActivity;
import callara.client.android.server.PetServer;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;

/** The Show tab's circles page. */
public class JobCirclesTest extends ShowTest {

    @Test
    public void circlesJoiningAndRecommendedPostsPageByPage() throws Exception {
        signInAsLily();
        host.step("click:Circles");
        host.run(1500);
        assertNotNull(host.findView("Dog lovers"));
        assertNotNull(host.findView("Cat corner"));

        host.step("click:Join: Puppy school");
        host.run(500);
        assertEquals("You joined the circle", toast());
        // member searches the backend's circleMembers list, so this proves the join reached the
        // server data for circle 3 and uid 10001.
        assertNotNull(member(3, 10001));
        assertNotNull(host.findView("Joined"));

        RecyclerView list = list(MomentsFragment.class, R.id.recycler_view);
        CommonRcvAdapter<MomentsPostBean> posts = adapter(list);
        assertEquals(20, posts.getDataCount());
        // the most reviewed first
        assertEquals(12, posts.getData().get(0).reviewCount);
        list.scrollToPosition(1);
        host.run(300);
        host.step("click:Rainy walks");
        host.run(500);
        assertEquals(MomentsPostDetailActivity.class, host.topActivity().getClass());
        host.topActivity().finish();
        host.run(500);
        // Scrolling to the last adapter item loads the next page, taking the posts from 20 to 22.
        list.scrollToPosition(posts.getItemCount() - 1);
        host.run(1500);
        assertEquals(22, posts.getDataCount());
    }

    /**
     * Scans circleMembers linearly for a record that matches both ids and returns null when the
     * user is not a member; each record must carry circleId and uid, since both are read before
     * the comparison.
     */
    private static JsonObject member(long circleId, long uid) {
        for (JsonObject member : PetServer.getData().list("circleMembers")) {
            if (member.get("circleId").getAsLong() == circleId && member.get("uid").getAsLong() == uid) {
                return member;
            }
        }
        return null;
    }
}
