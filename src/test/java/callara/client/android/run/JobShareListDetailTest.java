/*
 * Drives the share detail pager, which is launched with a list of share ids and a start index. The
 * first test swipes forward and back and checks that the current share is kept after visiting
 * another screen. It also expects a toast past the last share and the screen to close on a swipe
 * right from the first. The second test deletes Lily's own share mid-list and expects the pager to
 * stay at that index, now holding the next share with its reviews.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import org.junit.Test;

import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.shares.ShareListDetailActivity;
import callara.client.android.uilibrary.overscroll.OverScrollViewPager;

/** The swipe pager of share details. */
public class JobShareListDetailTest extends ShareTest {

    @Test
    public void swipesBetweenSharesPastTheLastAndOutBeforeTheFirst() throws Exception {
        ShareListDetailActivity.launch(signInAsLily(), new long[]{30001, 30002}, 0);
        host.run(2000);
        ShareListDetailActivity pagerScreen = (ShareListDetailActivity) host.topActivity();
        ViewPager pager = ((OverScrollViewPager) pagerScreen.findViewById(R.id.viewpager)).getOverScrollView();
        assertNotNull(host.findView("Pepper at the beach"));
        host.step("swipe");
        host.run(2000);
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(host.findView("Luna's first snow"));
        // back from another screen, the pager keeps the share the user was on
        host.step("click:Liked by " + share(30002).getAsJsonArray("likes").size());
        host.run(1000);
        host.step("back");
        host.run(1000);
        assertEquals(1, pager.getCurrentItem());
        host.step("swipe:up");
        host.run(500);
        assertNotNull(host.findView("Reply"));

        host.step("swipe");
        host.run(500);
        // Past the last share the pager stays where it is and toasts instead of moving.
        assertEquals("That was the last one", toast());
        host.step("swipe:right");
        host.run(1000);
        assertEquals(0, pager.getCurrentItem());
        host.step("swipe:right");
        host.run(500);
        // A swipe right on index 0 closes the screen.
        assertTrue(pagerScreen.isFinishing());
    }

    @Test
    public void deletingOwnShareShowsTheNextWithItsReviews() throws Exception {
        // 30005 is Lily's own
        ShareListDetailActivity.launch(signInAsLily(), new long[]{30001, 30003, 30005, 30002}, 2);
        host.run(2000);
        ViewPager pager = ((OverScrollViewPager) host.topActivity().findViewById(R.id.viewpager)).getOverScrollView();
        host.step("click:title_bar_right_image");
        host.run(300);
        host.step("click:Delete");
        host.run(300);
        host.step("click:Delete");
        host.run(2000);
        // Removing 30005 from [30001, 30003, 30005, 30002] leaves 30002 at index 2, so the pager
        // stays at 2 and shows Luna's first snow.
        assertEquals(2, pager.getCurrentItem());
        assertNotNull(host.findView("Luna's first snow"));
        host.step("swipe:up");
        host.run(500);
        assertNotNull(host.findView("Reply"));
    }
}
