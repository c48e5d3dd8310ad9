/*
 * Checks what happens on pressing Walk. With location services off, a dialog appears when the list
 * opens and again on Walk. With them back on, a new user without pets is sent to add a pet. The
 * second test, as fb-tom, walks with JobLiveWalkTest.walk, leaves, and returns to find the same
 * distance. It then moves 9000 m and expects pressing Done to lead to the track screen.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.pet.me.AddPetActivity;
import callara.client.android.petstar.ui.walk.WalkNearListActivity;
import callara.client.android.petstar.ui.walk.WalkPetActivity;
import callara.client.android.petstar.ui.walk.WalkTrackActivity;

/** The walk button's rules: location services off, no pet, a walk left running. */
public class JobWalkStartRulesTest extends AppTest {

    @Test
    public void locationServicesOffThenNoPetToWalk() throws Exception {
        openStartScreen();
        // A null account id signs in a new user who has no pets.
        signIn("WeChat", null);
        host.step("gps:off");
        host.step("open:WalkNearListActivity");
        host.run(1500);
        assertTrue(host.shownDialog() != null);
        host.step("click:Cancel");
        host.run(1000);
        host.step("click:Walk");
        host.run(300);
        assertTrue(host.shownDialog() != null);
        host.step("click:Cancel");
        host.step("gps:on");
        host.run(1000);
        host.step("click:Walk");
        host.run(500);
        assertEquals(AddPetActivity.class, host.topActivity().getClass());
    }

    @Test
    public void walkLeftRunningResumesOrAsksToBeFinished() throws Exception {
        openStartScreen();
        signIn("Facebook", "fb-tom");
        host.step("open:WalkNearListActivity");
        host.run(2000);
        host.step("click:Walk");
        host.run(2000);
        // Runs the shared walking steps from JobLiveWalkTest against this test's host.
        JobLiveWalkTest.walk(this);
        // Kept to compare with the distance shown once the walk is resumed.
        String distance = ((TextView) host.topActivity().findViewById(R.id.distance)).getText().toString();
        host.step("back");
        host.run(1000);
        assertEquals(WalkNearListActivity.class, host.topActivity().getClass());
        host.step("click:Walk");
        host.run(1000);
        assertEquals(WalkPetActivity.class, host.topActivity().getClass());
        assertEquals(distance, ((TextView) host.topActivity().findViewById(R.id.distance)).getText().toString());

        // 9 km on in no time: the walk can't go on, the user is asked to finish it
        host.step("back");
        // The position jumps 9000 m, and the 30000 ms run lets the app react before Walk is
        // pressed.
        host.step("move:9000");
        host.run(30000);
        host.step("click:Walk");
        host.run(300);
        host.step("click:Done");
        host.run(1500);
        assertEquals(WalkTrackActivity.class, host.topActivity().getClass());
    }
}
