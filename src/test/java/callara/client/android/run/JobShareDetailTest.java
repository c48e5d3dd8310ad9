/*
 * Runs Lily through share detail screens against the PetServer data. The first test likes and
 * comments on her own share 30003 and then deletes it. The second replies to Tom's review on share
 * 30001 and deletes that reply. The third checks that a blank comment adds nothing and that a
 * missing share id shows the deleted notice. The lastReview helper reads the newest entry of the
 * server's shareReviews list, which the tests use to check what a send reached.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;

import callara.client.android.petstar.ui.shares.ShareDetailActivity;
import callara.client.android.server.PetServer;

import java.util.List;

/** A share's detail (like, comment, reply, delete a review, delete the share). */
public class JobShareDetailTest extends ShareTest {

    @Test
    public void likeCommentAndDeleteOwnShare() throws Exception {
        ShareDetailActivity.launch(signInAsLily(), 30003L);
        host.run(2000);
        ShareDetailActivity detail = (ShareDetailActivity) host.topActivity();
        assertNotNull(host.findView("Mochi learned to sit"));
        host.step("click:Like");
        host.run(1000);
        assertTrue(isLikedBy(30003, 10001));
        // After Lily's like, the detail shows two likers.
        assertNotNull(host.findView("Liked by 2"));

        host.step("type:comment_input=Good job Mochi");
        host.step("click:Send");
        host.run(1000);
        assertEquals("Comment sent", toast());
        assertEquals("Good job Mochi", lastReview().get("content").getAsString());

        host.step("click:title_bar_right_image");
        host.run(500);
        // The first Delete is in the title bar menu and the second confirms it. The screen then
        // finishes and the server no longer has the share.
        host.step("click:Delete");
        host.run(500);
        host.step("click:Delete");
        host.run(1000);
        assertTrue(detail.isFinishing());
        assertNull(share(30003));
    }

    @Test
    public void replyToReviewThenDeleteIt() throws Exception {
        ShareDetailActivity.launch(signInAsLily(), 30001L);
        host.run(2000);
        // Reviews lie below the share, so the swipe brings Tom's review and its Reply button into
        // view.
        host.step("swipe:up");
        host.run(500);
        host.step("click:Reply");
        host.run(500);
        assertEquals("Reply to Tom", ((EditText) host.findView("comment_input")).getHint().toString());
        host.step("type:comment_input=Pepper is fast");
        host.step("click:Send");
        host.run(1000);
        JsonObject reply = lastReview();
        // A reply is stored with type 2 and with atUid set to Tom's uid, 10002.
        assertEquals(2, reply.get("type").getAsInt());
        assertEquals(10002, reply.get("atUid").getAsLong());

        // Holding the reply, shown with its @Tom prefix, offers Delete.
        host.step("hold:@Tom Pepper is fast");
        host.run(500);
        host.step("click:Delete");
        host.run(1000);
        assertFalse(PetServer.getData().list("shareReviews").contains(reply));
    }

    @Test
    public void emptyCommentIsNotSentAndGoneShareSaysDeleted() throws Exception {
        ShareDetailActivity.launch(signInAsLily(), 30001L);
        host.run(2000);
        int reviews = PetServer.getData().list("shareReviews").size();
        // A comment of only spaces: the send must leave the review count as it was.
        host.step("type:comment_input=   ");
        host.step("click:Send");
        host.run(1000);
        assertEquals(reviews, PetServer.getData().list("shareReviews").size());

        // Share 39999 is not in the server data, so the detail shows the deleted notice.
        ShareDetailActivity.launch(host.topActivity(), 39999L);
        host.run(2000);
        assertNotNull(host.findView("This share has been deleted"));
    }

    private static JsonObject lastReview() {
        List<JsonObject> reviews = PetServer.getData().list("shareReviews");
        // This relies on reviews being appended, so the last element is the one just sent; an
        // empty list would throw here.
        return reviews.get(reviews.size() - 1);
    }
}
