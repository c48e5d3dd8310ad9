/*
 * Opens share 30002 as Lily and taps its likers line to reach the likes list loaded from the
 * server. It checks that Tom is listed and that tapping Lily opens her user space.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import callara.client.android.petstar.ui.person.UserSpaceActivity;
import callara.client.android.petstar.ui.shares.ShareDetailActivity;
import callara.client.android.petstar.ui.shares.ShareLikesActivity;

/** The users who liked a share, from its detail's likers. */
public class JobShareLikesTest extends ShareTest {

    @Test
    public void likersFromTheBackend() throws Exception {
        ShareDetailActivity.launch(signInAsLily(), 30002L);
        host.run(2000);
        // The likers line names the like count, two for this share.
        host.step("click:Liked by 2");
        host.run(1500);
        assertEquals(ShareLikesActivity.class, host.topActivity().getClass());
        assertNotNull(host.findView("Tom"));
        host.step("click:Lily");
        host.run(500);
        assertEquals(UserSpaceActivity.class, host.topActivity().getClass());
    }
}
