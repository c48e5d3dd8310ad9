/*
 * Entry screen for the tracker. It loads the account's pets that have a device, and only when that
 * list is not empty it hides the title bar, shows its own bar and puts a
 * HardwareLocationAMapFragment into the content area, with the pets under "pets". The track, walk
 * and health buttons share one click listener: track and health open with the pet list, and walk
 * opens without it. A failed load shows the error with a refresh button that runs loadPets again.
 */
package callara.client.android.petstar.ui.hardware.beibei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import callara.client.android.exception.ClientException;
import callara.client.android.library.bean.PetBean;
import callara.client.android.library.bean.PetListBean;
import callara.client.android.library.controller.HardwareController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.uilibrary.publicview.LoadingView;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The pet tracker (beibei): the user's pets that wear one, where they are (the location map),
 * and the ways to their daily track, a device walk and their health.
 */
public class HardwareMainActivity extends PetstarActivity {

    /**
     * Stays empty until a load succeeds, so a tap on track or health before then passes an empty
     * list; the same list object goes to those screens and to the fragment.
     */
    private final List<PetBean> mPets = new ArrayList<PetBean>();
    private HardwareLocationAMapFragment mLocationFragment;
    private LoadingView mLoadingView;

    public static void launch(Activity activity) {
        // A null activity is ignored.
        if (activity != null) {
            activity.startActivity(new Intent(activity, HardwareMainActivity.class));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        TitleBar titleBar = setTitleContent(R.layout.activity_hardware_main, PetStringUtil.getString(R.string.services_hardware));
        mLoadingView = (LoadingView) findViewById(R.id.loadingView);
        OnNotFastClickListener onClickListener = new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                if (v.getId() == R.id.hardware_track) {
                    HardwareTrackActivity.launch(getActivity(), mPets);
                } else if (v.getId() == R.id.hardware_walk) {
                    HardwareWalkActivity.launch(getActivity());
                } else {
                    PetHealthActivity.launch(getActivity(), mPets);
                }
            }
        };
        findViewById(R.id.hardware_track).setOnClickListener(onClickListener);
        findViewById(R.id.hardware_walk).setOnClickListener(onClickListener);
        findViewById(R.id.hardware_health).setOnClickListener(onClickListener);
        loadPets();
    }

    private void loadPets() {
        registController(HardwareController.getInstance().getDevicePetList(getLoginAccount(), new Listener<PetListBean>() {
            @Override
            public void onStart(Controller controller) {
                mLoadingView.setLoading(true);
            }

            @Override
            public void onNext(Controller controller, PetListBean result) {
                // With no pets, the loading view becomes a no-data message and the title bar stays
                // visible.
                if (result.pets == null || result.pets.isEmpty()) {
                    mLoadingView.setNoDataVisible(PetStringUtil.getString(R.string.pet_text_1289));
                    return;
                }
                mLoadingView.setLoading(false);
                mPets.addAll(result.pets);
                findViewById(R.id.titleBar).setVisibility(View.GONE);
                findViewById(R.id.hardware_bar).setVisibility(View.VISIBLE);
                mLocationFragment = HardwareLocationAMapFragment.newInstance();
                Bundle bundle = new Bundle();
                // The cast relies on mPets being an ArrayList, which is Serializable.
                bundle.putSerializable("pets", (Serializable) mPets);
                mLocationFragment.setArguments(bundle);
                // commitAllowingStateLoss lets the replace go through even if the answer arrives
                // after the activity has saved its state.
                getSupportFragmentManager().beginTransaction().replace(R.id.content_view, mLocationFragment).commitAllowingStateLoss();
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                mLoadingView.setLoadFailVisibleWithRefReshButton(error.getDetail());
                // Refresh runs the whole load again, including the loading state in onStart.
                mLoadingView.setRefreshButtonOnClickListener(new OnNotFastClickListener() {
                    @Override
                    public void onSafeClickNotFast(View v) {
                        loadPets();
                    }
                });
            }
        }));
    }

    @Override
    public void onBackPressed() {
        if (mLocationFragment != null) {
            // The fragment's return value is ignored, so the activity always goes back afterwards.
            mLocationFragment.onBackPressed();
        }
        super.onBackPressed();
    }
}
