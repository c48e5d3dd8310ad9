/*
 * Checks the near-users list for a signed-in user: 20 users ordered by distance from the device's
 * fix, the nearest 242 away, and a tap on a pet's name opens that pet's space with its id.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import callara.client.android.library.bean.NearUserBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.pet.PetSpaceActivity;
import callara.client.android.petstar.ui.users.NearUsersActivity;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;

/** The users near the device's fix, nearest first; a pet opens its space. */
public class JobNearUsersTest extends UsersCoinsTest {

    @Test
    public void nearestFirstFromTheFixAndAPetOpens() throws Exception {
        NearUsersActivity.launch(signInAs("WeChat", "wx-lily"));
        host.run(2500);
        CommonRcvAdapter<NearUserBean> users = adapter(R.id.recycler_view);
        assertEquals(20, users.getDataCount());
        assertEquals("Nora", users.getData().get(0).nickName);
        assertEquals(242, users.getData().get(0).distance);
        // Each adjacent pair must not decrease; starting at index 1 keeps i - 1 in range, and a
        // list of zero or one item passes.
        for (int i = 1; i < users.getDataCount(); i++) {
            assertEquals(true, users.getData().get(i - 1).distance <= users.getData().get(i).distance);
        }

        host.step("click:Bean");
        host.run(500);
        assertEquals(PetSpaceActivity.class, host.topActivity().getClass());
        // 0 is the default when the extra is absent, which would fail the check.
        assertEquals(20008, host.topActivity().getIntent().getLongExtra("petId", 0));
    }
}
