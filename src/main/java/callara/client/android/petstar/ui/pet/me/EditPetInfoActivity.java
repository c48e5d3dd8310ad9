/*
 * An edit screen for a pet, titled for editing its weight. launchForSetWeight passes the pet's id
 * as "petId", and onSafeCreate only sets the title.
 */
package callara.client.android.petstar.ui.pet.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * A pet's profile to edit, opened at its weight ("petId").
 */
public class EditPetInfoActivity extends PetstarActivity {

    /**
     * Started with startActivity, so no result comes back to the caller.
     */
    public static void launchForSetWeight(Activity activity, long petId) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, EditPetInfoActivity.class).putExtra("petId", petId));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setTitleContent(R.layout.activity_title_only, PetStringUtil.getString(R.string.edit_pet_weight));
    }
}
