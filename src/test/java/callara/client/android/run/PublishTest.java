package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;

import callara.client.android.petstar.ui.main.MainActivity;
import callara.client.android.petstar.ui.media.picker.PickerMainActivity;
import callara.client.android.server.PetServer;

import java.util.List;

/** Base of the publishing job tests: Lily in the picker, and the share the backend stored last. */
public abstract class PublishTest extends ShareTest {

    /** Lily signed in, the picker opened by the Show tab's photo button. */
    protected void openPicker() throws Exception {
        signInAsLily();
        host.run(1000);
        host.step("click:title_bar_right_image");
        host.run(2000);
        assertEquals(PickerMainActivity.class, host.topActivity().getClass());
    }

    /** Types the text and publishes; the picker has closed and the stored share of Mochi is given. */
    protected JsonObject publish(String text, int type) throws Exception {
        host.step("type:content_edit=" + text);
        host.step("click:Publish");
        host.run(3000);
        assertEquals(MainActivity.class, host.topActivity().getClass());
        List<JsonObject> shares = PetServer.getData().list("shares");
        JsonObject share = shares.get(shares.size() - 1);
        assertEquals(text, share.get("content").getAsString());
        assertEquals(20001, share.get("petId").getAsLong());
        assertEquals(type, share.get("type").getAsInt());
        assertNotNull(upload(share.get("url").getAsString()));
        return share;
    }

    protected static byte[] upload(String path) {
        return PetServer.getData().getUpload(path.substring("/files/".length()));
    }
}
