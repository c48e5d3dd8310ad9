/*
 * A question-posting screen, titled help_publish_title. The two launch overloads differ only in
 * whether a ProfessionalBean travels as "professionalBean", and onSafeCreate builds the title bar
 * alone.
 */
package callara.client.android.petstar.ui.services.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.bean.ProfessionalBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * Asking a question, of all experts or of one.
 */
public class ExpertHelpPublishActivity extends PetstarActivity {

    public static void launch(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, ExpertHelpPublishActivity.class));
        }
    }

    /**
     * With a bean, the intent names the expert to ask. Without it, the intent has no
     * "professionalBean" extra, and reading that extra gives null.
     */
    public static void launch(Activity activity, ProfessionalBean professionalBean) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, ExpertHelpPublishActivity.class).putExtra("professionalBean", professionalBean));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setTitleContent(R.layout.activity_title_only, PetStringUtil.getString(R.string.help_publish_title));
    }
}
