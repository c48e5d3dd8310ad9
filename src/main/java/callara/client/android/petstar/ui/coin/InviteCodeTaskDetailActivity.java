/*
 * Shows an invitation-code coin task. The ScoreTaskBean is passed as the serializable "task"
 * extra, and its name becomes the screen's title.
 */
package callara.client.android.petstar.ui.coin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import callara.client.android.library.bean.ScoreTaskBean;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * The invitation-code coin task (extra "task").
 */
public class InviteCodeTaskDetailActivity extends PetstarActivity {

    public static void launch(Activity activity, ScoreTaskBean task) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, InviteCodeTaskDetailActivity.class).putExtra("task", task));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // The screen relies on the "task" extra being set, as launch does; without it the cast
        // value is null.
        setTitleContent(R.layout.activity_title_only, ((ScoreTaskBean) getIntent().getSerializableExtra("task")).name);
    }
}
