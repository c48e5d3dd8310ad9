/*
 * Opens the tracker through JobPetLocationTest.openTracker and checks the Health screen's day
 * figures, the choice of a food and its calorie equivalent, and the food id stored on the backend
 * device record. It also checks that the power-save prompt shows on the first three visits and not
 * on the fourth. text reads a TextView's text by id from the top activity.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import org.junit.Test;

import callara.client.android.petstar.R;
import callara.client.android.server.PetServer;

/** A pet's day of activity, sleep and calories; its food; the power-save prompt. */
public class JobPetHealthTest extends AppTest {

    @Test
    public void cardsFoodAndThePromptAtMostThreeTimes() throws Exception {
        JobPetLocationTest.openTracker(this);
        host.step("click:Health");
        host.run(2000);
        assertNotNull(host.findView("Notices are on. Power-save mode makes the tracker's battery last longer."));
        host.step("click:Later");
        host.run(300);
        assertEquals("6230 steps", text(R.id.active_view));
        assertEquals("1", text(R.id.tv_rank));
        assertEquals("10", text(R.id.current_sleep_hour));
        assertEquals("405", text(R.id.current_consume));

        host.step("click:Add your pet's food");
        host.run(1000);
        host.step("click:Chicken kibble");
        host.run(2000);
        assertEquals("Burned 405 kcal =116gChicken kibble", text(R.id.ingestionCost));
        assertEquals(1, PetServer.getData().list("devices").get(0).get("foodId").getAsInt());

        // Visit 1 took place above; i counts visits 2 to 4, so the prompt is expected on visits 2
        // and 3 and must be gone on visit 4.
        for (int i = 2; i <= 4; i++) {
            host.step("back");
            host.run(1000);
            host.step("click:Health");
            host.run(2000);
            if (i <= 3) {
                assertNotNull(host.shownDialog());
                host.step("click:Later");
            } else {
                assertNull(host.shownDialog());
            }
        }
    }

    private String text(int id) {
        return ((TextView) host.topActivity().findViewById(id)).getText().toString();
    }
}
