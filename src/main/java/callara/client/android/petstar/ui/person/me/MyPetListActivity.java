/*
 * Lists the signed-in account's pets by name in one of two modes, chosen by the choiceMore extra.
 * In the plain mode, launched by launch, the list only shows names. In the choice mode, launched
 * by launchToChoiceMore for a result, each row has a check box and the title bar's right button
 * returns the ticked pets. The ticked rows are matched back to pets by position.
 */
package callara.client.android.petstar.ui.person.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import callara.client.android.library.bean.PetBean;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's pets (from the Me tab), or to pick several of (launchToChoiceMore): Done gives the
 * ticked ones ("result_from_choose_more").
 */
public class MyPetListActivity extends PetstarActivity {

    public static void launch(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, MyPetListActivity.class));
        }
    }

    public static void launchToChoiceMore(Activity activity, int requestCode) {
        if (activity != null) {
            // The choiceMore flag is what onSafeCreate reads to switch the title, the rows and the
            // Done button.
            activity.startActivityForResult(new Intent(activity, MyPetListActivity.class).putExtra("choiceMore", true), requestCode);
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        boolean choiceMore = getIntent().getBooleanExtra("choiceMore", false);
        TitleBar titleBar = setTitleContent(R.layout.activity_title_list, PetStringUtil.getString(choiceMore ? R.string.choose_walk_pets : R.string.me_pets));
        // An account without pets gets an empty list, so the screen still builds, just with no
        // rows.
        final List<PetBean> pets = getLoginAccount().hasPet() ? getLoginAccount().getPets() : new ArrayList<PetBean>();
        List<String> names = new ArrayList<String>();
        // Names are added in the order of the pets list, so row i shows pets.get(i); the Done
        // handler depends on this.
        for (PetBean pet : pets) {
            names.add(pet.name);
        }
        final ListView list = (ListView) findViewById(R.id.list);
        if (!choiceMore) {
            list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
            // The plain list has no selection and no right button, so setup stops here.
            return;
        }
        // Multiple-choice mode lets the list keep its own ticked positions, which Done reads back.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        titleBar.setRightView(PetStringUtil.getString(R.string.pet_text_11));
        titleBar.setRightViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                ArrayList<PetBean> chosen = new ArrayList<PetBean>();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                // Walks the pets rather than the checked array, so each pet is tested once.
                // Unticked rows read false from the sparse array.
                for (int i = 0; i < pets.size(); i++) {
                    if (checked.get(i)) {
                        chosen.add(pets.get(i));
                    }
                }
                // With nothing ticked, Done neither finishes nor sets a result, and the screen
                // stays open.
                if (!chosen.isEmpty()) {
                    // The chosen pets go back in one ArrayList under "result_from_choose_more", in
                    // list order.
                    setResult(RESULT_OK, new Intent().putExtra("result_from_choose_more", chosen));
                    finish();
                }
            }
        });
    }
}
