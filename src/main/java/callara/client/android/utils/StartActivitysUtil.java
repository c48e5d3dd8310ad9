package callara.client.android.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects intents and starts them together as one stack: the last added one ends on top. Null
 * intents are skipped.
 */
public class StartActivitysUtil {

    private final List<Intent> mIntents = new ArrayList<Intent>();

    public void addIntent(Intent intent) {
        if (intent != null) {
            mIntents.add(intent);
        }
    }

    public void start(Activity activity) {
        if (activity != null && !mIntents.isEmpty()) {
            activity.startActivities(mIntents.toArray(new Intent[mIntents.size()]));
        }
    }
}
