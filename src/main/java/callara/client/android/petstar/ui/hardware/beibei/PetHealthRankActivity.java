/*
 * Shows a pet's step count and rank from the launch extras, with the pet's name as the title. At
 * creation it already sets RESULT_OK with that rank as "sportsRanks", so any way of leaving
 * returns it.
 */
package callara.client.android.petstar.ui.hardware.beibei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import callara.client.android.library.bean.PetBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

/**
 * A pet's steps of a day and their rank among pets of its kind; gives the rank it shows back
 * ("sportsRanks").
 */
public class PetHealthRankActivity extends PetstarActivity {

    public static void launch(Activity activity, PetBean pet, int rank, int step, long time, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, PetHealthRankActivity.class).putExtra("pet", pet)
                    .putExtra("rank", rank).putExtra("step", step).putExtra("time", time), requestCode);
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // The "pet" extra must be present, because its name is read directly.
        PetBean pet = (PetBean) getIntent().getSerializableExtra("pet");
        int rank = getIntent().getIntExtra("rank", 0);
        // The format gets the steps first and the rank second; a missing extra shows as 0.
        setTitleContent(R.layout.activity_title_text, pet.name);
        ((TextView) findViewById(R.id.text)).setText(String.format(PetStringUtil.getString(R.string.health_rank_text),
                getIntent().getIntExtra("step", 0), rank));
        setResult(RESULT_OK, new Intent().putExtra("sportsRanks", rank));
    }
}
