/*
 * An expert's page, titled with the expert's name when a ProfessionalBean is passed and with the
 * generic professional_space_title otherwise. Both launchers carry the user id as "uid".
 */
package callara.client.android.petstar.ui.services.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.bean.ProfessionalBean;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * An expert's page.
 */
public class ProfessionalSpaceActivity extends PetstarActivity {

    /**
     * Passing the bean lets the title show the expert's name as soon as the screen opens.
     */
    public static void launch(Activity activity, ProfessionalBean professionalBean, long uid) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, ProfessionalSpaceActivity.class).putExtra("professionalBean", professionalBean).putExtra("uid", uid));
        }
    }

    /** The page of the professional user uid. */
    public static void launch(Activity activity, long uid) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, ProfessionalSpaceActivity.class).putExtra("uid", uid));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        ProfessionalBean professionalBean = (ProfessionalBean) getIntent().getSerializableExtra("professionalBean");
        // With the uid-only launcher the bean is null, so the generic title from the Activity's
        // own getString is used.
        setTitleContent(R.layout.activity_title_only, professionalBean != null ? professionalBean.name : getString(R.string.professional_space_title));
    }
}
