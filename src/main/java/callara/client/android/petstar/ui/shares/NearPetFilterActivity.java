/*
 * Lets the user pick one gender option and one race option, each a row of three text views. The
 * index of the tapped view becomes the chosen value, and the title bar's Done button returns both
 * values with RESULT_OK and closes the screen. Both rows start on their first option, which
 * matches the fields' default of zero.
 */
package callara.client.android.petstar.ui.shares;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

/**
 * Picks the nearby pets' filter: gender and race (any, dogs or cats); Done gives them back as
 * "gender_type" (0 any, 1 male, 2 female), "race_id" (0 any, 1 dogs, 2 cats) and "breed_id"
 * (0 any).
 */
public class NearPetFilterActivity extends PetstarActivity {

    /**
     * The position in each array is the value sent back: index 0 means any, so a tap on
     * GENDER_IDS[2] gives gender_type 2.
     */
    private static final int[] GENDER_IDS = {R.id.filter_gender_all, R.id.filter_gender_male, R.id.filter_gender_female};
    private static final int[] RACE_IDS = {R.id.filter_race_all, R.id.filter_race_dog, R.id.filter_race_cat};

    private int mGender;
    private long mRaceId;

    public static void launch(Activity activity, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, NearPetFilterActivity.class), requestCode);
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        TitleBar titleBar = setTitleContent(R.layout.activity_near_pet_filter, PetStringUtil.getString(R.string.pet_text_0));
        titleBar.setRightView(PetStringUtil.getString(R.string.filter_done));
        titleBar.setRightViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // breed_id is always 0 because no breed is picked here. setResult is called only
                // at this point, so leaving without Done gives the caller no extras.
                setResult(RESULT_OK, new Intent().putExtra("gender_type", mGender).putExtra("race_id", mRaceId).putExtra("breed_id", 0L));
                finish();
            }
        });
        // One loop wires both rows because each array holds three ids; index i stands for the same
        // value in either row.
        for (int i = 0; i < GENDER_IDS.length; i++) {
            final int gender = i;
            findViewById(GENDER_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGender = gender;
                    select(GENDER_IDS, gender);
                }
            });
            final int race = i;
            findViewById(RACE_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRaceId = race;
                    select(RACE_IDS, race);
                }
            });
        }
        // Highlights the first option of each row so the screen matches mGender and mRaceId, which
        // both start at 0.
        select(GENDER_IDS, 0);
        select(RACE_IDS, 0);
    }

    /**
     * Only the view at index is marked selected and coloured in the brand colour, and the rest are
     * reset to grey. For example, index 1 in RACE_IDS highlights the dog option and clears the
     * other two.
     */
    private void select(int[] ids, int index) {
        for (int i = 0; i < ids.length; i++) {
            TextView option = (TextView) findViewById(ids[i]);
            option.setSelected(i == index);
            option.setTextColor(getResources().getColor(i == index ? R.color.app_brand : R.color.c666666));
        }
    }
}
