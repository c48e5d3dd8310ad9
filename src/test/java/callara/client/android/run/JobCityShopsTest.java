/*
 * Opens the city shops from the Services tab as Lily and checks the list, its paging and its two
 * filters. The first case pages from 20 to 24 shops sorted by distance and narrows them to one
 * city. It then leaves and returns to find the place filter restored, plus a dialog that switches
 * to nearby shops when confirmed. The second case limits the nearby shops to 3 km and then to one
 * category, checking every row against both limits. openShops is static so another test can reuse
 * the same entry path.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;

import callara.client.android.library.bean.BusinessBean;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;

import java.util.List;

/** The city shops, their area and category filters and the kept choice. */
public class JobCityShopsTest extends AppTest {

    @Test
    public void shopsPageFilterAndTheChoiceIsKept() throws Exception {
        openShops(this);
        assertEquals(20, shops().size());
        // Only the first and last shops of the page are compared, a loose check that the list is
        // sorted nearest first.
        assertTrue(shops().get(0).distance <= shops().get(19).distance);
        ((RecyclerView) host.topActivity().findViewById(R.id.recycler_view)).scrollToPosition(19);
        host.run(1500);
        assertEquals(24, shops().size());

        host.step("click:place_filter");
        host.run(500);
        host.step("click:Shanghai");
        host.run(300);
        host.step("click:All of Shanghai");
        host.run(1500);
        // Choosing "All of Shanghai" replaces the list rather than adding to it: 5 shops.
        assertEquals(5, shops().size());

        // the next visit starts from that choice; the fix in Hangzhou offers the shops near
        host.step("back");
        host.run(300);
        host.step("click:City shops");
        host.run(2000);
        assertEquals("All of Shanghai", filter(R.id.place_filter));
        // The dialog appears on the return visit; until OK is tapped the filter still shows the
        // kept choice, and accepting it changes the filter to Near.
        assertNotNull(host.shownDialog());
        host.step("click:OK");
        host.run(1500);
        assertEquals("Near", filter(R.id.place_filter));
        assertEquals(20, shops().size());
        assertTrue(shops().get(0).distance < 2000);
    }

    @Test
    public void nearDistanceAndCategoryNarrowTheList() throws Exception {
        openShops(this);
        host.step("click:place_filter");
        host.run(500);
        host.step("click:Near");
        host.run(300);
        host.step("click:3KM");
        host.run(1500);
        assertEquals("Near 3KM", filter(R.id.place_filter));
        for (BusinessBean shop : shops()) {
            assertTrue(shop.distance <= 3000);
        }
        // near keeps the 3 km count, so the category filter can be shown to shrink it while the
        // distance limit still holds.
        int near = shops().size();
        host.step("click:classify_filter");
        host.run(500);
        host.step("click:Pet hospital");
        host.run(1500);
        assertTrue(shops().size() < near);
        for (BusinessBean shop : shops()) {
            assertEquals("Pet hospital", shop.categoryDesc);
            assertTrue(shop.distance <= 3000);
        }
    }

    /**
     * Takes the test as an argument and calls its protected helpers, so any AppTest in this
     * package can reach the shops screen the same way.
     */
    static void openShops(AppTest test) throws Exception {
        test.openStartScreen();
        test.signIn("WeChat", "wx-lily");
        test.host.step("click:Services");
        test.host.run(300);
        test.host.step("click:City shops");
        test.host.run(2000);
    }

    @SuppressWarnings("unchecked")
    private List<BusinessBean> shops() {
        return ((CommonRcvAdapter<BusinessBean>) ((RecyclerView) host.topActivity().findViewById(R.id.recycler_view)).getAdapter()).getData();
    }

    /**
     * Returns a filter view's label, which shows the current choice, such as "Near 3KM".
     */
    private String filter(int id) {
        return ((TextView) host.topActivity().findViewById(id)).getText().toString();
    }
}
