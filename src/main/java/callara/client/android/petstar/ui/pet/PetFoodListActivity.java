/*
 * Loads the foods of one race from PetController, lists their names and returns the tapped food to
 * the caller. launchForChoice starts the screen for a result with the race id. onSafeCreate then
 * asks for the list, and the listener fills the list view and wires a click that calls setResult
 * and finish. The list stays empty until the controller answers, and an error only shows a toast.
 */
package callara.client.android.petstar.ui.pet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import callara.client.android.exception.ClientException;
import callara.client.android.library.bean.PetFoodBean;
import callara.client.android.library.controller.PetController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The foods for a race ("raceId") to pick one of: the pick comes back as "result".
 */
public class PetFoodListActivity extends PetstarActivity {

    public static void launchForChoice(Activity activity, long raceId, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, PetFoodListActivity.class).putExtra("raceId", raceId), requestCode);
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setTitleContent(R.layout.activity_title_list, PetStringUtil.getString(R.string.pet_food_choose));
        final ListView list = (ListView) findViewById(R.id.list);
        // A missing "raceId" extra reads as 0, and that 0 is still sent to the controller.
        registController(PetController.getInstance().getPetFoodList(getLoginAccount(), getIntent().getLongExtra("raceId", 0), new Listener<List<PetFoodBean>>() {
            @Override
            public void onNext(Controller controller, final List<PetFoodBean> foods) {
                // Names are added in the same order as foods, so a list position is also the index
                // of its food in foods.
                List<String> names = new ArrayList<String>();
                for (PetFoodBean food : foods) {
                    names.add(food.name);
                }
                list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The whole PetFoodBean, not only its name, goes back under "result"; the
                        // caller receives it in onActivityResult with RESULT_OK.
                        setResult(RESULT_OK, new Intent().putExtra("result", foods.get(position)));
                        finish();
                    }
                });
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                ToastUtils.show(getContext(), error.getDetail());
            }
        }));
    }
}
