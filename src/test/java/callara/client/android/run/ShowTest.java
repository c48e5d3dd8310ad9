package callara.client.android.run;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import callara.client.android.petstar.ui.main.MainActivity;
import callara.client.android.server.PetServer;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;

/** Base of the Show tab's tests: its pages' lists and the backend's follows. */
public abstract class ShowTest extends ShareTest {

    /** A visitor on the main screen, the start screen closed. */
    protected void openMainAsVisitor() throws Exception {
        openStartScreen();
        Activity start = host.topActivity();
        MainActivity.launch(start);
        start.finish();
        host.run(1500);
    }

    /** The list (of that id) of the Show tab's page of that type. */
    protected RecyclerView list(Class<? extends Fragment> page, int id) {
        Fragment show = ((MainActivity) host.topActivity()).getSupportFragmentManager().findFragmentByTag("tab0");
        for (Fragment fragment : show.getChildFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return (RecyclerView) fragment.getView().findViewById(id);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected static <T> CommonRcvAdapter<T> adapter(RecyclerView list) {
        return (CommonRcvAdapter<T>) list.getAdapter();
    }

    /** uid's follow of targetUid, or null. */
    protected static JsonObject follow(long uid, long targetUid) {
        for (JsonObject follow : PetServer.getData().list("follows")) {
            if (follow.get("uid").getAsLong() == uid && follow.get("targetUid").getAsLong() == targetUid) {
                return follow;
            }
        }
        return null;
    }
}
