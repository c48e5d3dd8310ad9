/*
 * Signs in as Lily and works through the Show tab's choice-shares list. It checks the first page
 * with a pinned share inserted, the Like and Comment buttons on the first share, and opening a
 * share by its title. It then checks that a pull-to-refresh brings in recommended users, that
 * their Change button replaces them, and that scrolling to the end loads the next page. Each
 * detail screen is finished and given time to close, so the next host.step acts on the list again.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import callara.client.android.library.bean.ShareBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.main.share.ChoiceShareListFragment;
import callara.client.android.petstar.ui.shares.ShareDetailActivity;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;

/** The Show tab's choice shares. */
public class JobChoiceSharesTest extends ShowTest {

    @Test
    public void sharesPageByPageWithPinnedOneLikesAndRecommendedUsers() throws Exception {
        signInAsLily();
        RecyclerView list = list(ChoiceShareListFragment.class, R.id.choice_shares_list_view);
        CommonRcvAdapter<ShareBean> shares = adapter(list);
        // a page of 20 and the pinned share at its position 3
        assertEquals(21, shares.getDataCount());
        assertEquals(30006, shares.getData().get(0).id);
        assertEquals(30012, shares.getData().get(2).id);

        // the first share's buttons under the ads and tags
        list.scrollBy(0, 300);
        host.run(300);
        host.step("click:Like");
        host.run(500);
        // isLikedBy reads the backend's record rather than the UI, so this proves user 10001's
        // like of share 30006 reached the server data.
        assertTrue(isLikedBy(30006, 10001));
        host.step("click:Comment");
        host.run(500);
        assertEquals(ShareDetailActivity.class, host.topActivity().getClass());
        // The Comment button's launch carries the extra "comment" set to true; the false default
        // makes the assertion fail if the extra is missing.
        assertTrue(host.topActivity().getIntent().getBooleanExtra("comment", false));
        host.topActivity().finish();
        host.run(500);
        host.step("click:Morning walk");
        host.run(500);
        assertEquals(ShareDetailActivity.class, host.topActivity().getClass());
        host.topActivity().finish();
        host.run(500);

        // a pull that brings nothing new brings the recommended users in second
        list.scrollToPosition(0);
        host.run(300);
        host.step("swipe:down");
        host.run(1500);
        // After the pull, data index 1 holds the recommended-users entry; the list then scrolls to
        // position 2 so that row is laid out before its names are read.
        assertNotNull(shares.getData().get(1).mRecommendAttentionBean);
        list.scrollToPosition(2);
        host.run(300);
        assertEquals("Leo", firstRecommendedName(list));
        // Change swaps in other recommended users, so the first name moves from Leo to Sam.
        host.step("click:Change");
        host.run(1000);
        assertEquals("Sam", firstRecommendedName(list));

        // Scrolling to the last adapter item loads the next page, taking the data count to 24.
        list.scrollToPosition(shares.getItemCount() - 1);
        host.run(1500);
        assertEquals(24, shares.getDataCount());
    }

    /**
     * Reads the name in the first child of the recommend_users container; findViewById on the list
     * searches only its laid-out rows, so that row must be on screen.
     */
    private static String firstRecommendedName(RecyclerView list) {
        View cell = ((ViewGroup) list.findViewById(R.id.recommend_users)).getChildAt(0);
        return ((TextView) cell.findViewById(R.id.recommend_user_name)).getText().toString();
    }
}
