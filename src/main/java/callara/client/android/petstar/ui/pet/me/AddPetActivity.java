/*
 * Shows an add-pet screen whose Done button returns RESULT_OK with "completeTask" set to true and
 * then closes it. Of the three launchers, only launchCompleteTask uses startActivityForResult, so
 * only that caller receives the result.
 */
package callara.client.android.petstar.ui.pet.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

/**
 * Adding a pet (from the Me tab or a walk, whose user has none yet, or for a coin task: Done gives that caller
 * "completeTask").
 */
public class AddPetActivity extends PetstarActivity {

    public static void launch(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, AddPetActivity.class));
        }
    }

    /**
     * Builds the same intent as launch, with no extras.
     */
    public static void launchToWalkPet(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, AddPetActivity.class));
        }
    }

    /**
     * The requestCode comes back in onActivityResult, so the caller can tell this result apart
     * from others.
     */
    public static void launchCompleteTask(Activity activity, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, AddPetActivity.class), requestCode);
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        TitleBar titleBar = setTitleContent(R.layout.activity_title_only, PetStringUtil.getString(R.string.add_pet));
        titleBar.setRightView(PetStringUtil.getString(R.string.done));
        // setResult must come before finish, because the result is delivered to the caller when
        // the activity finishes.
        titleBar.setRightViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                setResult(RESULT_OK, new Intent().putExtra("completeTask", true));
                finish();
            }
        });
    }
}
