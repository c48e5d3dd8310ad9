package callara.client.android.run;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import callara.client.android.server.PetServer;

/**
 * Base of the share job tests: Lily (10001, following Tom and Mia) signed in; the backend's shares.
 */
public abstract class ShareTest extends AppTest {

    protected Activity signInAsLily() throws Exception {
        openStartScreen();
        signIn("WeChat", "wx-lily");
        return host.topActivity();
    }

    protected static JsonObject share(long id) {
        for (JsonObject share : PetServer.getData().list("shares")) {
            if (share.get("id").getAsLong() == id) {
                return share;
            }
        }
        return null;
    }

    protected static boolean isLikedBy(long shareId, long uid) {
        for (JsonElement like : share(shareId).getAsJsonArray("likes")) {
            if (like.getAsJsonObject().get("uid").getAsLong() == uid) {
                return true;
            }
        }
        return false;
    }

    /** The view of that id in the list's row at that position. */
    protected View rowView(int position, int id) {
        RecyclerView list = (RecyclerView) host.topActivity().findViewById(callara.client.android.petstar.R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
