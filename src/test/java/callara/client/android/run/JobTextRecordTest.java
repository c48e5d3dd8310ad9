/*
 * Signs in as Lily, opens the text publisher for pet 20002, types a text and publishes it. It then
 * expects the main screen and checks that the first stored pet record carries that pet id and
 * text.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;

import callara.client.android.petstar.ui.main.MainActivity;
import callara.client.android.petstar.ui.shares.TextPublishActivity;
import callara.client.android.server.PetServer;

/** A text record for one of Lily's pets, stored by the backend. */
public class JobTextRecordTest extends ShareTest {

    @Test
    public void textRecordIsStored() throws Exception {
        TextPublishActivity.launch(signInAsLily(), 20002L);
        host.run(1000);
        host.step("type:editText=Biscuit learned to sit");
        host.step("click:Publish");
        host.run(1500);
        assertEquals(MainActivity.class, host.topActivity().getClass());
        // get(0) reads the first record, so the backend's petRecords list must hold no earlier
        // record.
        JsonObject record = PetServer.getData().list("petRecords").get(0);
        assertEquals(20002, record.get("petId").getAsLong());
        assertEquals("Biscuit learned to sit", record.get("content").getAsString());
    }
}
