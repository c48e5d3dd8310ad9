/*
 * Checks the friends-liked-pets screen for a signed-in user. A like tap on the first row adds the
 * user to that pet's likers on the server and raises the count, and a second tap undoes both. A
 * double tap on the picture likes it again, and tapping a title opens the share detail.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.shares.FriendsLikePetsActivity;
import callara.client.android.petstar.ui.shares.ShareListDetailActivity;

/** Pets liked by friends; unlike takes the user out of the likers. */
public class JobFriendsLikePetsTest extends ShareTest {

    @Test
    public void likeUnlikeDoubleTapAndOpen() throws Exception {
        FriendsLikePetsActivity.launch(signInAsLily());
        host.run(2000);
        assertNotNull(host.findView("Mia liked"));
        TextView like = (TextView) rowView(0, R.id.grid_like);
        like.performClick();
        host.run(1000);
        assertTrue(isLikedBy(30001, 10001));
        // The count text follows the server state, going from 1 to 2 on the like and back to 1 on
        // the unlike.
        assertEquals("2", like.getText().toString());
        host.run(1000);
        like.performClick();
        host.run(1000);
        assertFalse(isLikedBy(30001, 10001));
        assertEquals("1", like.getText().toString());

        // Two clicks on the image with no run between them count as a double tap, which sets the
        // like again.
        rowView(0, R.id.grid_image).performClick();
        rowView(0, R.id.grid_image).performClick();
        host.run(1000);
        assertTrue(isLikedBy(30001, 10001));
        host.step("click:Pepper at the beach");
        host.run(1500);
        assertEquals(ShareListDetailActivity.class, host.topActivity().getClass());
    }
}
