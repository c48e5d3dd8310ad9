/*
 * Titles a pet's space with the pet's name when the passed user has a pet of that id, and
 * otherwise with the generic space title. launch carries petId, uid and the user.
 */
package callara.client.android.petstar.ui.pet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.bean.PetBean;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * A pet's space: the pet it was handed (named from its owner's pets when the owner is given).
 */
public class PetSpaceActivity extends PetstarActivity {

    public static void launch(Activity activity, long petId, long uid, UserBean user) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, PetSpaceActivity.class).putExtra("petId", petId).putExtra("uid", uid).putExtra("user", user));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setTitleContent(R.layout.activity_title_only, getPetName());
    }

    /**
     * Returns the name of the first pet in user.pets whose id equals "petId", which reads as 0 if
     * absent. A null user, a null pets list or no match falls back to the space title. For
     * example, pets with ids 3 and 7 and a petId of 7 give the second pet's name.
     */
    private String getPetName() {
        UserBean user = (UserBean) getIntent().getSerializableExtra("user");
        if (user != null && user.pets != null) {
            for (PetBean pet : user.pets) {
                if (pet.id == getIntent().getLongExtra("petId", 0)) {
                    return pet.name;
                }
            }
        }
        return PetStringUtil.getString(R.string.pet_space_title);
    }
}
