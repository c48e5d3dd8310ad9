/*
 * Shows and drives the fence walk for the pet given in the arguments, on an AMap map. choosePet
 * records the pet as the last fence-walk choice, asks HardwareManager to start a walk when this
 * pet's walk is not already running and isInitBeginWalk is true, and then refreshes. showState
 * writes the on/off text with the pet's name and the radius and clears the map. While the pet is
 * walking, it also fetches the pet's location to draw the fence circle and a marker. The MapView
 * gets each lifecycle step forwarded from this fragment's matching hooks.
 */
package callara.client.android.petstar.ui.hardware.beibei;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import callara.client.android.exception.ClientException;
import callara.client.android.library.bean.HardwareWalkTimeIntervalBean;
import callara.client.android.library.bean.PetBean;
import callara.client.android.library.controller.HardwareController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.PetLocationListBean;
import callara.client.android.library.store.local.sharepre.HardwarePreferencesStore;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.hardware.beibei.manager.HardwareManager;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;

import java.util.Collections;

/**
 * A fence walk: the chosen pet's device walks it (HardwareManager), and the map shows the pet with
 * its fence, FENCE_RADIUS metres around where it was when the walk began. The walk starts as the
 * pet is chosen, unless setIsInitBeginWalk(false) came first.
 */
public class ElectricFenceAMapFragment extends PetstarFragment {
    /**
     * Used both as the circle radius in metres and as the number in the state text.
     */
    private static final int FENCE_RADIUS = 100;

    private MapView mMapView;
    private AMap mAMap;
    private TextView mStateView;
    private PetBean mPet;
    /**
     * Kept so that showState can pass the previous location request to cancelController before
     * starting another, which stops an older answer from drawing over a newer state.
     */
    private Controller mLocationController;
    /**
     * When false, choosePet only shows the state and starts nothing. It must be set before the
     * view is created to affect the pet chosen from the arguments.
     */
    private boolean isInitBeginWalk = true;

    public static ElectricFenceAMapFragment newInstance() {
        return new ElectricFenceAMapFragment();
    }

    @Override
    public View onSafeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_electric_fence, container, false);
    }

    @Override
    public void onSafeViewCreated(View view, Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        mMapView = (MapView) view.findViewById(R.id.mapview);
        // The MapView needs onCreate with the saved state before getMap is used.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        mStateView = (TextView) view.findViewById(R.id.walk_state);
        view.findViewById(R.id.walk_mode).setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                HardwareWalkActivity activity = (HardwareWalkActivity) getActivity();
                activity.setCurrentMode(HardwareWalkActivity.MODE_BLUE_WALK);
                activity.switchToFragment();
            }
        });
        choosePet((PetBean) getArguments().getSerializable(HardwareWalkActivity.CHOOSE_PET));
    }

    public void setIsInitBeginWalk(boolean isInitBeginWalk) {
        this.isInitBeginWalk = isInitBeginWalk;
    }

    /** Walks the pet (a walk of another pet stops). */
    public void choosePet(final PetBean pet) {
        mPet = pet;
        if (pet == null || mStateView == null) {
            return;
        }
        HardwarePreferencesStore.saveLastChoiceWalkPet(getLoginAccount(), pet.id);
        // If pet 3's walk is already running, no new request goes out and only the state is
        // refreshed.
        if (HardwareManager.getInstance().getWalkPetId() != pet.id && isInitBeginWalk) {
            HardwareManager.getInstance().startWalk(pet.id, new Listener<HardwareWalkTimeIntervalBean>() {
                @Override
                public void onNext(Controller controller, HardwareWalkTimeIntervalBean result) {
                    // Skips the refresh when the fragment has left its activity or a different pet
                    // was chosen after this request.
                    if (getActivity() != null && pet == mPet) {
                        showState();
                    }
                }

                @Override
                public void onError(Controller controller, ClientException error) {
                    ToastUtils.show(getContext(), error.getDetail());
                }
            });
        }
        showState();
    }

    private void showState() {
        boolean isWalking = HardwareManager.getInstance().getWalkPetId() == mPet.id;
        mStateView.setText(String.format(PetStringUtil.getString(isWalking ? R.string.fence_walk_on : R.string.fence_walk_off), mPet.name, FENCE_RADIUS));
        // The map is cleared on every refresh, so no old fence or marker stays once the walk is
        // off.
        mAMap.clear();
        cancelController(mLocationController);
        if (isWalking) {
            // Requests the location of this pet only; the request is registered with the base
            // class and kept for later cancelling.
            registController(mLocationController = HardwareController.getInstance().getDeviceLocation(getLoginAccount(), 1, Collections.singletonList(mPet.id),
                    new Listener<PetLocationListBean>() {
                        @Override
                        public void onNext(Controller controller, PetLocationListBean result) {
                            // A missing or empty list leaves the map empty; otherwise only the
                            // first location is drawn.
                            if (result.petLocations != null && !result.petLocations.isEmpty()) {
                                LatLng position = new LatLng(result.petLocations.get(0).getLat(), result.petLocations.get(0).getLng());
                                // The fill has alpha 48 out of 255, so the fence stays translucent
                                // over the map.
                                mAMap.addCircle(new CircleOptions().center(position).radius(FENCE_RADIUS).fillColor(Color.argb(48, 0, 74, 255)));
                                // An anchor of 0.5, 0.5 centres the marker icon on the position
                                // instead of placing its bottom edge there.
                                mAMap.addMarker(new MarkerOptions().position(position).anchor(0.5f, 0.5f)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker_pet_drop)));
                                // Two camera moves: first it centres on the pet, then it sets zoom
                                // level 17.
                                mAMap.moveCamera(CameraUpdateFactory.changeLatLng(position));
                                mAMap.moveCamera(CameraUpdateFactory.zoomTo(17));
                            }
                        }
                    }));
        }
    }

    /** The screen asks before it closes: the back press is not taken here. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onSafeResume() {
        super.onSafeResume();
        // AMap's MapView must be told of resume, pause and destroy, so each hook forwards its
        // step.
        mMapView.onResume();
    }

    @Override
    public void onSafePause() {
        super.onSafePause();
        mMapView.onPause();
    }

    @Override
    public void onSafeDestroy() {
        super.onSafeDestroy();
        mMapView.onDestroy();
    }
}
