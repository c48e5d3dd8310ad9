/*
 * Titles the screen with another user's nickname; launch passes the user's uid and nickname as
 * extras.
 */
package callara.client.android.petstar.ui.pet.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * Another user's pets.
 */
public class OtherPetListActivity extends PetstarActivity {

    public static void launch(Activity activity, long uid, String nickName) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, OtherPetListActivity.class).putExtra("uid", uid).putExtra("nickName", nickName));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // getStringExtra returns null when "nickName" was not put, and that null is what goes into
        // the format.
        setTitleContent(R.layout.activity_title_only, String.format(PetStringUtil.getString(R.string.other_pets_title), getIntent().getStringExtra("nickName")));
    }
}
