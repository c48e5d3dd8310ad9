/*
 * Opens a help-post search screen titled with the search hint, carrying the category to search as
 * the int extra "type".
 */
package callara.client.android.petstar.ui.services.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * The search of help posts of a category (ExpertHelpBean.TYPE_All: all).
 */
public class SearchExpertHelpActivity extends PetstarActivity {

    /**
     * The title does not depend on type; every category gets the same search hint.
     */
    public static void launch(Activity activity, int type) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, SearchExpertHelpActivity.class).putExtra("type", type));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setTitleContent(R.layout.activity_title_only, PetStringUtil.getString(R.string.search_help_hint));
    }
}
