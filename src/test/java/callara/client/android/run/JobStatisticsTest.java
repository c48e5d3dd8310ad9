/*
 * Checks the statistics path from the start screen to the backend. Clicking register records two
 * Umeng events, the start registers the device with the backend under the app's statistics id, and
 * a caught exception posted through ExceptionLogUtils is uploaded together with the events before
 * it. The second test stops the server so that an upload fails, and checks that the one record is
 * kept in SystemPreferencesStore. It then starts the server again, points the app at the URL the
 * server returns, and expects both records to arrive in order and the store to be cleared.
 */
package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import callara.client.android.library.WebUrlConfig;
import callara.client.android.library.store.local.sharepre.SystemPreferencesStore;
import callara.client.android.library.utils.ExceptionLogUtils;
import callara.client.android.server.PetServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start path's statistics reach Umeng and the backend. */
public class JobStatisticsTest extends AppTest {

    @Test
    public void startPathEventsReachUmengAndBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        openStartScreen();
        host.step("click:register_button");
        host.run(500);
        List<String> events = MobclickAgent.getEvents();
        // Only the last two events are compared, so any events recorded earlier are allowed.
        assertEquals(Arrays.asList("11050", "11051"), events.subList(events.size() - 2, events.size()));
        // the start activated the device: the backend keeps it under the id it gave
        long ycid = SystemPreferencesStore.getInstance().getStatisticsId(app);
        // The devices map must hold exactly one key, the statistics id stored on the device.
        assertEquals(Arrays.asList(ycid), new ArrayList<Long>(PetServer.getData().getDevices().keySet()));
        // a caught error goes up at once, with the events kept before it
        ExceptionLogUtils.postCatchedException("Login", "Wrong mobile number or password");
        host.run(2000);
        List<JsonObject> sent = PetServer.getData().getStatistics();
        // The exception's record is the last one received.
        JsonObject crash = sent.get(sent.size() - 1);
        assertEquals("Login", crash.get("title").getAsString());
        assertEquals(ycid, crash.get("ycid").getAsLong());
        List<Integer> eventIds = new ArrayList<Integer>();
        for (JsonObject statistics : sent) {
            eventIds.add(statistics.get("eventId").getAsInt());
        }
        // containsAll accepts the two event ids anywhere among the uploads and in any order.
        assertTrue(eventIds.containsAll(Arrays.asList(11050, 11051)));
    }

    @Test
    public void eventsKeptAfterFailedUploadGoUpWithTheNext() throws Exception {
        // The app runs for 2000 ms before the server goes down.
        host.run(2000);
        PetServer.stop();
        ExceptionLogUtils.postCatchedException("A", "first");
        host.run(2000);
        // With the server down the upload fails, and the record stays in the store as the single
        // entry in datas.
        assertEquals(1, SystemPreferencesStore.getInstance().getStatistics(RuntimeEnvironment.getApplication()).datas.size());
        // The new server URL is set through this property before the next post, so that upload
        // goes to the running server.
        System.setProperty(WebUrlConfig.SERVER_URL_PROPERTY, PetServer.start(0));
        ExceptionLogUtils.postCatchedException("B", "second");
        host.run(2000);
        List<String> titles = new ArrayList<String>();
        for (JsonObject statistics : PetServer.getData().getStatistics()) {
            titles.add(statistics.get("title").getAsString());
        }
        // Exactly these two titles must arrive, the kept record A ahead of B.
        assertEquals(Arrays.asList("A", "B"), titles);
        // Once everything is sent, the stored statistics are cleared: getStatistics gives null,
        // not an empty list.
        assertNull(SystemPreferencesStore.getInstance().getStatistics(RuntimeEnvironment.getApplication()));
    }
}
