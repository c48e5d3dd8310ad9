/*
 * Runs the Show tab's rules against the app and the test backend. Each test opens the app as a
 * visitor or signs in, clicks controls by their label, and lets the host run a set number of
 * milliseconds so replies and screens settle. It then checks the backend's follows or the list
 * adapter's data.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.junit.Test;

import callara.client.android.library.bean.ShareBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.login.StartActivity;
import callara.client.android.petstar.ui.main.share.ChoiceShareListFragment;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;

/** The rules the Show tab's jobs rest on. */
public class ShowRulesTest extends ShowTest {

    @Test
    public void visitorsLikeAndFollowAreSentToSignIn() throws Exception {
        openMainAsVisitor();
        // The list is scrolled and given time to settle before a label is clicked.
        list(ChoiceShareListFragment.class, R.id.choice_shares_list_view).scrollBy(0, 300);
        host.run(300);
        host.step("click:Like");
        host.run(300);
        assertEquals(StartActivity.class, host.topActivity().getClass());
        host.step("back");
        host.run(300);
        host.step("click:Follow");
        host.run(300);
        assertEquals(StartActivity.class, host.topActivity().getClass());
        // A visitor has uid 0, so no follow from 0 to 10005 may exist after the two clicks.
        assertNull(follow(0, 10005));
    }

    @Test
    public void aTagShowsOnlyItsShares() throws Exception {
        signInAsLily();
        host.step("click:Cats");
        host.run(1000);
        CommonRcvAdapter<ShareBean> shares = adapter(list(ChoiceShareListFragment.class, R.id.choice_shares_list_view));
        // Eight shares stay under the Cats tag, and each one's pet has breed raceId 2.
        assertEquals(8, shares.getDataCount());
        for (ShareBean share : shares.getData()) {
            assertEquals(2, share.pet.breed.raceId);
        }
    }

    @Test
    public void theFirstSpecialFollowAsksFirstAndAnUnfollowEndsIt() throws Exception {
        signInAsLily();
        host.step("click:Follow");
        host.run(500);
        // The first Follow stores a follow from 10001 to 10005 that names pet 20005.
        assertEquals(20005, follow(10001, 10005).get("petId").getAsLong());
        host.step("click:Special care");
        host.run(300);
        // OK answers the question asked on the first special follow, which sets special to 1.
        host.step("click:OK");
        host.run(500);
        assertEquals(1, follow(10001, 10005).get("special").getAsInt());
        host.step("click:Special");
        host.run(500);
        // The unfollow removes the whole record rather than only clearing special, so the later
        // follow starts again at special 0.
        assertNull(follow(10001, 10005));
        // the title offers to follow again
        host.run(1000);
        host.step("click:Follow");
        host.run(500);
        assertEquals(0, follow(10001, 10005).get("special").getAsInt());
    }
}
