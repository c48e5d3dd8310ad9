/*
 * Drives the star list as Lily and checks each change against the backend's stored follows. Row
 * 1's follow button is clicked twice, and after each click the follow helper looks for a follow
 * from user 10001 to user 10003: the first click must remove it and the second must restore it.
 * The first share in row 0 is then opened, and the share detail screen must come up.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;

import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.shares.ShareDetailActivity;
import callara.client.android.petstar.ui.shares.StarAndPetsActivity;
import callara.client.android.server.PetServer;

/** The stars with their shares; follow, unfollow, and no follow of a user without pets. */
public class JobStarAndPetsTest extends ShareTest {

    @Test
    public void unfollowFollowAndOpenAShare() throws Exception {
        StarAndPetsActivity.launch(signInAsLily());
        host.run(2000);
        rowView(1, R.id.star_attention).performClick();
        host.run(1000);
        // Row 1 starts out followed, so the first click unfollows, and the backend must then hold
        // no such follow.
        assertNull(follow(10003));
        rowView(1, R.id.star_attention).performClick();
        host.run(1000);
        assertNotNull(follow(10003));
        assertEquals(View.VISIBLE, rowView(1, R.id.star_special_attention).getVisibility());
        // Row 2 offers no follow button, and the no-pets notice is expected on screen instead.
        assertEquals(View.GONE, rowView(2, R.id.star_attention).getVisibility());
        assertNotNull(host.findView("No pets yet, can't be followed"));

        rowView(0, R.id.star_share_1).performClick();
        host.run(1500);
        assertEquals(ShareDetailActivity.class, host.topActivity().getClass());
        assertNotNull(host.findView("Pepper runs"));
    }

    /**
     * Returns the first stored follow with uid 10001 and the given targetUid, or null when there
     * is none; any later duplicate is never reached.
     */
    private static JsonObject follow(long targetUid) {
        for (JsonObject follow : PetServer.getData().list("follows")) {
            if (follow.get("uid").getAsLong() == 10001 && follow.get("targetUid").getAsLong() == targetUid) {
                return follow;
            }
        }
        return null;
    }
}
