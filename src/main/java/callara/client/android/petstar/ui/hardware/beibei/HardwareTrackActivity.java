/*
 * Shows a tracking map for a list of pets handed in through the launch intent. onSafeCreate copies
 * the list and finishes at once when it is missing or empty. Otherwise init wraps the list in a
 * Bundle under PETS and puts a HardwareTrackAMapFragment into content_view. Activity results are
 * passed on to that fragment by hand.
 */
package callara.client.android.petstar.ui.hardware.beibei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.bean.PetBean;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HardwareTrackActivity extends PetstarActivity {

    public static final int REQUEST_CALENDAR = 1;

    public static final String PETS = "pets";

    private HardwareTrackAMapFragment mAmapFragment;
    private final List<PetBean> mAllPetList = new ArrayList<>();
    private Bundle mBundle;

    /**
     * The list is cast to Serializable, so it must be a serializable implementation such as
     * ArrayList, or the cast throws ClassCastException. A null activity does nothing.
     */
    public static void launch(Activity activity, List<PetBean> allPetList) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, HardwareTrackActivity.class)
                    .putExtra(PETS, (Serializable) allPetList)
            );
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);

        List<PetBean> list = (List<PetBean>) getIntent().getSerializableExtra(PETS);
        // Finishing here skips setContentView and init, so mAmapFragment stays null;
        // onSafeActivityResult guards against that.
        if (list == null || list.isEmpty()) {
            finish();
            return;
        } else {
            mAllPetList.addAll(list);
        }
        setContentView(R.layout.activity_track);
        init();
    }

    private void init() {
        mBundle = new Bundle();
        // The fragment reads the list from its arguments under the same PETS key that the intent
        // used.
        mBundle.putSerializable(PETS, (Serializable) mAllPetList);

        initFragment();

    }

    private void initFragment() {
        mAmapFragment = HardwareTrackAMapFragment.newInstance();
        mAmapFragment.setArguments(mBundle);
        // commitAllowingStateLoss does not throw if state was already saved. replace drops any
        // fragment already in content_view.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_view, mAmapFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onSafeActivityResult(int requestCode, int resultCode, Intent data) {
        super.onSafeActivityResult(requestCode, resultCode, data);

        // Results reach the fragment only through this forwarding. The null check covers the early
        // finish in onSafeCreate.
        if(mAmapFragment != null) {
            mAmapFragment.onActivityResult(requestCode,resultCode,data);
        }
    }
}
