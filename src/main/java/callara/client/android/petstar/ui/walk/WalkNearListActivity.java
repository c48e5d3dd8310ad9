/*
 * Hosts the walk screen, which has a list of nearby walks and a map stacked in separate
 * containers, and runs the flow for starting a walk. The title bar's right button switches modes
 * by flipping the map container between GONE and VISIBLE. Each fragment is created on first use
 * and then kept in its field. startWalkPet, which the list fragment's button calls, checks GPS,
 * then reads the cached walk for the logged-in account. From there it resumes that walk, offers to
 * finish it, or falls through to choosePet. When the account has several pets, the pet picker
 * returns the chosen pets through onSafeActivityResult, which starts the walk with them.
 */
package callara.client.android.petstar.ui.walk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import callara.client.android.library.bean.PetBean;
import callara.client.android.library.bean.WalkBean;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.location.ClientLocationStore;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.person.me.MyPetListActivity;
import callara.client.android.petstar.ui.pet.me.AddPetActivity;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnClickListener;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.DeviceUtils;
import callara.client.android.utils.IntentUtils;

import java.util.List;
import java.util.Map;

public class WalkNearListActivity extends PetstarActivity {

    /**
     * Passed to the pet list in multi-choice mode; onSafeActivityResult matches on it to pick out
     * that screen's result.
     */
    public static final int REQUEST_CODE_FROM_CHOOSE_MORE = 0x3001;

    private WalkNearListFragment mWalkNearListFragment;
    private WalkNearMapFragment mWalkNearMapFragment;

    /**
     * Container of the map fragment; the title-bar toggle reads only its visibility to decide
     * which mode is showing, so it must stay in step with the icon.
     */
    private View mNearMapFragmentContent;

    /**
     * A null context launches nothing.
     */
    public static void launch(Activity context) {
        if (context != null) {
            Intent intent = new Intent(context, WalkNearListActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_nearlist);
        initTitleBar();
        mNearMapFragmentContent = findViewById(R.id.near_map);
        // Starts hidden so the list shows first; onSafePostCreate then adds the list fragment.
        mNearMapFragmentContent.setVisibility(View.GONE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void onSafeActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the multi-choice picker is handled; cancels and other request
        // codes are ignored.
        if (requestCode == REQUEST_CODE_FROM_CHOOSE_MORE) {
            if (resultCode == RESULT_OK) {
                @SuppressWarnings("unchecked")
                List<PetBean> petBeanList = (List<PetBean>) data.getSerializableExtra("result_from_choose_more");
                // An absent or null extra starts no walk.
                if (petBeanList != null) {
                    WalkPetActivity.launch(getActivity(), petBeanList);
                }
            }
        }
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // Runs after creation so the list fragment is added once the layout and title bar exist.
        switchToNearListFragment();
    }

    private void initTitleBar() {
        final TitleBar mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setLeftViewIsBack();
        mTitleBar.setTitleView(PetStringUtil.getString(R.string.walk_pet));
        mTitleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
        mTitleBar.setRightView(R.drawable.selector_ic_location);
        mTitleBar.setRightViewOnClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View view) {
                // GONE means list mode, so a tap shows the map and swaps the icon to the list
                // icon, and the reverse restores the location icon. Entering the map logs
                // WALK_SWITCH_MAP here and ENTER_WALK_MAP_MODEL inside switchToNearMapFragment.
                if (mNearMapFragmentContent.getVisibility() == View.GONE) {
                    mTitleBar.setRightView(R.drawable.selector_ic_list);
                    switchToNearMapFragment();
                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.WALK_SWITCH_MAP));
                } else {
                    mTitleBar.setRightView(R.drawable.selector_ic_location);
                    switchToNearListFragment();
                }
            }
        });
    }

    /**
     * The list fragment is added only on the first call. Later calls only hide the map container,
     * which reveals the list in its own container. commitAllowingStateLoss lets the commit go
     * through even after state has been saved.
     */
    private void switchToNearListFragment() {
        mNearMapFragmentContent.setVisibility(View.GONE);
        if (mWalkNearListFragment == null) {
            mWalkNearListFragment = WalkNearListFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.near_list, mWalkNearListFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Showing the map container covers the list. The map fragment is created and added on the
     * first switch only and then kept, so switching back and forth does not rebuild it.
     */
    private void switchToNearMapFragment() {
        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.ENTER_WALK_MAP_MODEL));
        mNearMapFragmentContent.setVisibility(View.VISIBLE);

        if (mWalkNearMapFragment == null) {
            mWalkNearMapFragment = WalkNearMapFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.near_map, mWalkNearMapFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The decision runs in this order: GPS off shows the GPS dialog; no cached walk or no pets in
     * it goes to choosePet; a walk that is still valid at the last known location resumes; a stale
     * but valid walk asks to be finished; anything else goes to choosePet.
     */
    public void startWalkPet() {
        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.WALK_START));
        if (!DeviceUtils.isOpenGPS(getActivity())) {
            showGpsDialog();
        } else {
            WalkBean walk = WalkPetManager.getInstance().getWalkingCacheBean(getLoginAccount());
            if (walk == null || walk.pets == null) {
                choosePet();
            } else if (WalkPetManager.getInstance().isValidWalking(walk, ClientLocationStore.getInstance().getLastClientLatLng())) {
                WalkPetActivity.launch(getActivity(), walk);
            } else {
                if (WalkPetManager.getInstance().isValidWalk(walk)) {
                    showFinishLastWalkPetDialog(walk);
                } else {
                    choosePet();
                }
            }
        }
    }

    /**
     * An account with no pets goes to add a pet, and one with a single pet starts walking it at
     * once. With more pets the picker opens, and its result comes back to onSafeActivityResult
     * under REQUEST_CODE_FROM_CHOOSE_MORE.
     */
    private void choosePet() {
        if (!getLoginAccount().hasPet()) {
            AddPetActivity.launchToWalkPet(getActivity());
        } else {
            if (getLoginAccount().hasSinglePet()) {
                WalkPetActivity.launch(getActivity(), getLoginAccount().getPets());
            } else {
                MyPetListActivity.launchToChoiceMore(getActivity(), REQUEST_CODE_FROM_CHOOSE_MORE);
            }
        }
    }

    /**
     * Public so the list fragment can show it when GPS is found off. The first callback logs type
     * 2 and opens the GPS settings intent. If nothing can handle that intent, it dismisses the
     * dialog and shows a toast instead. The second callback only logs type 1.
     */
    public void showGpsDialog() {
        getDialogModule().showTwoButtonDialog(null, PetStringUtil.getString(R.string.walk_pet_gps_dialog_title), PetStringUtil.getString(R.string.pet_text_195),
                PetStringUtil.getString(R.string.pet_text_802), false,
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Map<String, Object> statisticsParamsMap = new ArrayMap<>();
                        statisticsParamsMap.put("type", 2);
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.WALK_SHOW_OPEN_GPS_DIALOG, statisticsParamsMap));

                        Intent GPSIntent = IntentUtils.openGPS();
                        if (IntentUtils.isIntentAvailable(getContext(), GPSIntent)) {
                            startActivity(GPSIntent);
                        } else {
                            getDialogModule().dismissDialog();
                            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_1254), Toast.LENGTH_LONG);
                        }
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Map<String, Object> statisticsParamsMap = new ArrayMap<>();
                        statisticsParamsMap.put("type", 1);
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.WALK_SHOW_OPEN_GPS_DIALOG, statisticsParamsMap));
                    }
                });
    }

    /**
     * Shown when a cached walk is no longer current at this location but is still valid.
     */
    private void showFinishLastWalkPetDialog(final WalkBean walkPetCacheBean) {
        getDialogModule().showTwoButtonDialog(null, PetStringUtil.getString(R.string.finish_last_walk_pet_dialog_title), PetStringUtil.getString(R.string.pet_text_11),
                PetStringUtil.getString(R.string.pet_text_802), false,
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The first callback opens the track screen to finish the cached walk
                        // instead of starting a new one.
                        WalkTrackActivity.launchToFinish(getActivity(), walkPetCacheBean);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The second callback drops the cached walk through WalkPetManager before
                        // pet selection starts again.
                        WalkPetManager.getInstance().clearLastWalkPetBean(getLoginAccount());
                        choosePet();
                    }
                });
    }
}
