/*
 * Checks the near-pets screen as a signed-in user: pets come nearest first from the device's fix,
 * and a filter for female cats keeps only the matching pets.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import org.junit.Test;

import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.shares.NearPetsActivity;

/** Pets near the device's location fix, nearest first, and the filter. */
public class JobNearPetsTest extends ShareTest {

    @Test
    public void nearestFirstThenFilteredBySexAndRace() throws Exception {
        NearPetsActivity.launch(signInAsLily());
        host.run(2500);
        // Rows 0 and 1 hold the two nearest pets, in order of distance.
        assertEquals("Pepper", ((TextView) rowView(0, R.id.grid_user_name)).getText().toString());
        assertEquals("Biscuit", ((TextView) rowView(1, R.id.grid_user_name)).getText().toString());
        host.step("click:Filter");
        host.run(500);
        // Both filter choices are set before Done, so the reloaded list must match sex and race
        // together; one pet drops out while two stay.
        host.step("click:Female");
        host.step("click:Cats");
        host.step("click:Done");
        host.run(2000);
        assertNotNull(host.findView("Luna"));
        assertNotNull(host.findView("Biscuit"));
        assertNull(host.findView("Pepper"));
    }
}
