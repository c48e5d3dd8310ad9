/*
 * Opens the check-in popup once for each reward type through the host, passing the reward as JSON.
 * For each one it reads the title and checks that the charm line is visible only when a charm text
 * is expected, and that it then matches. It then confirms and expects no popup left.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import callara.client.android.petstar.R;

/** The check-in popup shows each reward type's text. */
public class JobCheckInPopupTest extends AppTest {

    @Test
    public void eachRewardTypeShowsItsTextAndConfirmCloses() throws Exception {
        openStartScreen();
        // coins and diamonds fall back to their own name, a gift adds its charm, a coupon doesn't
        String[][] cases = {
                {"{rewardType:1,rewardCount:5}", "Checked in! You get Coins x 5", null},
                {"{rewardType:2,rewardName:'Blue diamonds',rewardCount:2}", "Checked in! You get Blue diamonds x 2", null},
                {"{rewardType:3,rewardName:'Rose',rewardValue:10,rewardCount:1}", "Checked in! You get Rose x 1", "Charm 10"},
                {"{rewardType:4,rewardName:'Food coupon',rewardValue:10,rewardCount:1}", "Checked in! You get Food coupon x 1", null}};
        for (String[] item : cases) {
            host.step("open:uilibrary.publicview.SignSuccessWindow.show=" + item[0]);
            host.run(300);
            View popup = host.shownPopup().getContentView();
            assertEquals(item[1], ((TextView) popup.findViewById(R.id.title)).getText().toString());
            TextView charm = (TextView) popup.findViewById(R.id.charm);
            assertEquals(item[2] != null, charm.getVisibility() == View.VISIBLE);
            // A null item[2] is already covered by the visibility check above, so the text is
            // compared only for the gift row.
            assertTrue(item[2] == null || item[2].equals(charm.getText().toString()));
            host.step("click:confirm");
            host.run(300);
            // Each case closes its popup, so the next case's shownPopup() reads a newly opened
            // one.
            assertNull(host.shownPopup());
        }
    }
}
