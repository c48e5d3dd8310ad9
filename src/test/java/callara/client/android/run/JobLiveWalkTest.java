package callara.client.android.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;

import callara.client.android.library.bean.WalkBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.walk.WalkNearListActivity;
import callara.client.android.petstar.ui.walk.WalkPetActivity;
import callara.client.android.petstar.ui.walk.WalkTrackActivity;
import callara.client.android.server.PetServer;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;

import java.util.List;

/** A walk started with the one pet, followed on the map, finished and kept. */
public class JobLiveWalkTest extends AppTest {

    @Test
    public void walkFollowsTheFixesAndIsKeptWithItsPicture() throws Exception {
        openStartScreen();
        signIn("Facebook", "fb-tom");
        host.step("open:WalkNearListActivity");
        host.run(2000);
        host.step("click:Walk");
        host.run(2000);
        assertEquals(WalkPetActivity.class, host.topActivity().getClass());
        walk(this);
        walk(this);
        assertTrue(Integer.parseInt(((TextView) host.topActivity().findViewById(R.id.distance)).getText().toString()) >= 30);
        // the track runs 30 m north from where the walk began
        List<LatLng> track = ((MapView) host.topActivity().findViewById(R.id.mapview)).getMap().getPolylines().get(0).getPoints();
        assertEquals(30, (track.get(track.size() - 1).latitude - track.get(0).latitude) * 111195, 1);

        host.step("click:End");
        host.run(300);
        host.step("click:End");
        host.run(1500);
        assertEquals(WalkTrackActivity.class, host.topActivity().getClass());
        host.step("click:Done");
        host.run(3000);
        assertEquals(WalkNearListActivity.class, host.topActivity().getClass());
        List<JsonObject> walks = PetServer.getData().getWalks();
        JsonObject kept = walks.get(walks.size() - 1);
        assertEquals(10002, kept.get("uid").getAsLong());
        assertTrue(kept.get("imageUrl").getAsString().contains("/files/upload/"));
        assertTrue(kept.get("address").getAsString().startsWith("Hangzhou"));
        // the new walk heads the list
        CommonRcvAdapter<?> list = (CommonRcvAdapter<?>) ((RecyclerView) host.topActivity().findViewById(R.id.recycler_view)).getAdapter();
        assertEquals(kept.get("walkId").getAsLong(), ((WalkBean) list.getItem(0)).walkId);
    }

    /**
     * The user carries the device 15 m north; the next fix comes at the walk's interval. The walk's
     * speed check reads the wall clock, which runs behind the host's: a little of it passes too.
     */
    static void walk(AppTest test) throws Exception {
        test.host.step("move:15");
        Thread.sleep(2000);
        test.host.run(30000);
    }
}
