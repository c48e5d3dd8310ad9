/*
 * The entry screen of the disease wiki, titled disease_wiki. launch starts it without extras, and
 * onSafeCreate builds only the title bar from activity_title_only.
 */
package callara.client.android.petstar.ui.services.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * The disease wiki: the user picks the race first.
 */
public class DiseaseWikiChoiceRaceActivity extends PetstarActivity {

    /**
     * With a null activity, no screen is started and no error is raised.
     */
    public static void launch(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, DiseaseWikiChoiceRaceActivity.class));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setTitleContent(R.layout.activity_title_only, PetStringUtil.getString(R.string.disease_wiki));
    }
}
