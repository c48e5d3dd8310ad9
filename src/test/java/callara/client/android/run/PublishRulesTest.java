/*
 * Checks the rules that publishing depends on, using the picker and publishers reached through
 * PublishTest's helpers. A recording under three seconds is refused with a toast, and its parts
 * can then be deleted. An unedited photo must reach the backend byte for byte, a share must be
 * refused when the user has no pet, and an empty text record must not be sent.
 */
package callara.client.android.run;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;

import org.junit.Test;

import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.media.picker.PickerMainActivity;
import callara.client.android.petstar.ui.shares.SharePublishActivity;
import callara.client.android.petstar.ui.shares.TextPublishActivity;
import callara.client.android.server.PetServer;

import java.io.File;
import java.nio.file.Files;

/** The rules that publishing rests on. */
public class PublishRulesTest extends PublishTest {

    @Test
    public void tooShortRecordingIsRefusedAndItsPartDeleted() throws Exception {
        openPicker();
        host.step("click:Video");
        host.run(1500);
        // Holding record for 2 seconds stays below the 3-second minimum that the toast states.
        host.step("hold:record=2");
        host.run(300);
        host.step("click:done");
        assertEquals("Record at least 3 seconds.", toast());
        assertEquals(PickerMainActivity.class, host.topActivity().getClass());
        // After two delete clicks the done button is expected to be hidden.
        host.step("click:delete");
        host.run(300);
        host.step("click:delete");
        host.run(300);
        assertEquals(View.GONE, host.topActivity().findViewById(R.id.done).getVisibility());
    }

    @Test
    public void photoWithNothingEditedIsPublishedAsItIs() throws Exception {
        openPicker();
        host.step("click:继续");
        host.run(1500);
        host.step("click:Next");
        host.run(1500);
        // The image handed on to the publisher, read before publish closes the screen.
        Uri original = host.topActivity().getIntent().getParcelableExtra("data");
        byte[] published = upload(publish("As it is", 1).get("url").getAsString());
        // Matching the picked file's bytes shows the photo was uploaded unchanged.
        assertArrayEquals(Files.readAllBytes(new File(original.getPath()).toPath()), published);
    }

    @Test
    public void shareNeedsOneOfTheUsersPets() throws Exception {
        // a new user, without pets
        openStartScreen();
        signIn("WeChat", null);
        host.run(1000);
        PickerMainActivity.launchToShareForResult(host.topActivity(), 0);
        host.run(2000);
        host.step("click:继续");
        host.run(1500);
        host.step("click:Next");
        host.run(1500);
        // The share count is taken before the click, to show that the refused publish stored
        // nothing.
        int shares = PetServer.getData().list("shares").size();
        host.step("click:Publish");
        host.run(2000);
        assertEquals("Choose one of your pets for the share", toast());
        assertEquals(SharePublishActivity.class, host.topActivity().getClass());
        assertEquals(shares, PetServer.getData().list("shares").size());
    }

    @Test
    public void emptyTextRecordIsNotSent() throws Exception {
        TextPublishActivity.launch(signInAsLily(), 20001L);
        host.run(1000);
        host.step("click:Publish");
        host.run(1000);
        assertEquals(TextPublishActivity.class, host.topActivity().getClass());
        // The pet records list must still be empty, so no record was stored.
        assertTrue(PetServer.getData().list("petRecords").isEmpty());
    }
}
