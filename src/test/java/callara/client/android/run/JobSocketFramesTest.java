/*
 * Round-trips socket frames through bytes: getBytes turns a SocketMessage into a frame, and
 * SocketMessageParser reads it back. The roundTrip helper checks that the read frame prints the
 * same as the sent one. The test checks a login request, an empty heartbeat, and a gzipped ack
 * carrying task counts that are then saved and reloaded per account. It also checks that a frame
 * cut by one byte is refused.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import callara.client.android.exception.ClientException;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.socket.SocketMessageParser;
import callara.client.android.library.socket.bean.ReceiveProfessionalTaskNumBody;
import callara.client.android.library.socket.bean.SocketMessage;
import callara.client.android.library.store.local.sharepre.SystemPreferencesStore;

import java.util.Arrays;

/** Socket frames to bytes and back, with their bodies. */
public class JobSocketFramesTest extends AppTest {

    @Test
    public void framesGoToBytesAndBackWithTheirBodies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        openStartScreen();
        SocketMessage login = roundTrip(SocketMessage.getLoginRequestMessage("abc"));
        assertEquals(81001, login.getMessageID());
        assertTrue(login.isEncrypted());
        assertEquals("abc", new JSONObject(login.getContentBody()).getString("key"));
        // A heartbeat carries no body: content length 0.
        assertEquals(0, roundTrip(SocketMessage.getHeartRequestMessage()).getContentLength());

        ReceiveProfessionalTaskNumBody counts = new ReceiveProfessionalTaskNumBody();
        counts.invitedNum = 2;
        counts.reviewNum = 3;
        // an ack's body is its JSON too; a gzipped frame comes back the same
        SocketMessage ack = SocketMessage.getReceiveNoticeMessageResponseMessage(counts);
        ack.setGzip(true);
        ReceiveProfessionalTaskNumBody received = roundTrip(ack).getContentBody(ReceiveProfessionalTaskNumBody.class);
        assertEquals(3, received.reviewNum);
        SystemPreferencesStore.getInstance().saveReceiveProfessionalTaskNumBody(app, AccountManager.getInstance().getLoginAccount(), received);
        // Saved and read back for the same login account, the counts keep invitedNum 2.
        assertEquals(2, SystemPreferencesStore.getInstance().getReceiveProfessionalTaskNumBody(app, AccountManager.getInstance().getLoginAccount()).invitedNum);

        byte[] bytes = SocketMessage.getSendRequestMessage(counts).getBytes(app);
        try {
            // Dropping the last byte must make the parser refuse the frame with a ClientException.
            SocketMessageParser.parserBytesToSocketMessage(app, Arrays.copyOf(bytes, bytes.length - 1));
            // fail throws an AssertionError, which the ClientException catch below does not take,
            // so reading the cut frame successfully fails the test.
            fail("a frame cut short was read");
        } catch (ClientException e) {
            assertEquals("Unreadable message", e.getDetail());
        }
    }

    private static SocketMessage roundTrip(SocketMessage message) {
        Application app = RuntimeEnvironment.getApplication();
        SocketMessage back = SocketMessageParser.parserBytesToSocketMessage(app, message.getBytes(app));
        // Equal toString output is the round-trip check, so whatever toString prints must survive
        // the trip through bytes.
        assertEquals(message.toString(), back.toString());
        return back;
    }
}
