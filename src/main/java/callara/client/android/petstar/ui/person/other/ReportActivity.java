/*
 * Shows a screen titled with the report title. launch passes the reported item's id and its type
 * as extras "id" and "type", and onSafeCreate only sets the title bar.
 */
package callara.client.android.petstar.ui.person.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * Reporting what it was handed: the id of a share (type 1).
 */
public class ReportActivity extends PetstarActivity {

    /**
     * Does nothing when activity is null, so callers need no null check of their own.
     */
    public static void launch(Activity activity, long id, int type) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, ReportActivity.class).putExtra("id", id).putExtra("type", type));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setTitleContent(R.layout.activity_title_only, PetStringUtil.getString(R.string.report_title));
    }
}
