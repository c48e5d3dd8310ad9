/*
 * Runs a pet walk screen in one of two modes: electric fence (17, the default) or Bluetooth walk
 * (34). Pets come from the launch intent. If none arrive, onSafeCheckData fetches them through
 * HardwareController and keeps only pets with device info whose onlineStatus is not 3. Once pets
 * exist, switchToFragment picks the last chosen pet stored for the current mode, or the first pet,
 * and attaches that mode's fragment with the list and the choice as arguments. The title bar's
 * left button closes the walk after confirmation, stopping the walk, the scan and
 * BeiBeiHardwareService. The right button leaves the screen and restarts the service if work is
 * still running.
 */
package callara.client.android.petstar.ui.hardware.beibei;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.generic.RoundingParams;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.PetBean;
import callara.client.android.library.bean.PetListBean;
import callara.client.android.library.controller.HardwareController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.statistics.HardwareStatistics;
import callara.client.android.library.store.local.sharepre.HardwarePreferencesStore;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.service.BeiBeiHardwareService;
import callara.client.android.petstar.ui.hardware.beibei.manager.HardwareManager;
import callara.client.android.uilibrary.publicview.PetListSlideView;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnClickListener;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.ActivitiesHelper;
import callara.client.android.utils.BluetoothUtils;
import callara.client.android.utils.DeviceUtils;
import callara.client.android.utils.IntentUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * JELLY_BEAN_MR2 is API 18. The annotation only tells lint that newer APIs are allowed here; it
 * does not block older devices.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class HardwareWalkActivity extends PetstarActivity {
    /**
     * Any other KEY_MODE value is turned into MODE_ELECTRIC_FENCE in onSafeCreate.
     */
    public static final int MODE_BLUE_WALK = 34;
    public static final int MODE_ELECTRIC_FENCE = 17;
    public static final String PETS = "pets";
    public static final String KEY_MODE = "mode";
    /**
     * Argument key under which the selected PetBean is handed to either fragment.
     */
    public static final String CHOOSE_PET = "choose_pet";

    private PetListSlideView mPetChoiceView;
    private final List<PetBean> mAllPetList = new ArrayList<>();

    private ElectricFenceAMapFragment mElectricFenceAMapFragment;
    private BluetoothWalkFragment mBluetoothWalkFragment;

    private PetBean mChoosePet;

    private FrescoImageView mPetIconSd;

    private int currentMode;
    private View mBluetoothWalkFragmentContent;

    private TitleBar mTitleBar;
    /**
     * Holds the pending pet-list request and goes back to null when it ends. The progress dialog's
     * dismiss listener reads this to tell a user cancel from a normal dismiss.
     */
    private Controller mLastGetDevicePetList;

    /**
     * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the flag
     * is added only in that case.
     */
    public static void launch(Context context, List<PetBean> allPetList) {
        if (context != null) {
            Intent intent = new Intent(context, HardwareWalkActivity.class);
            intent.putExtra(PETS, (Serializable) allPetList);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * No pets are passed here, so onSafeCheckData fetches them after creation.
     */
    public static void launch(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, HardwareWalkActivity.class);
            activity.startActivity(intent);
        }
    }

    public static void launch(Activity activity, List<PetBean> allPetList) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, HardwareWalkActivity.class)
                    .putExtra(PETS, (Serializable) allPetList)
            );
        }
    }

    public static void launch(Activity activity, List<PetBean> allPetList, int module) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, HardwareWalkActivity.class)
                    .putExtra(PETS, (Serializable) allPetList).putExtra(KEY_MODE, module)
            );
        }
    }

    /**
     * No pets are passed here either, so the list is fetched; module still selects the mode.
     */
    public static void launch(Activity activity, int module) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, HardwareWalkActivity.class)
                    .putExtra(KEY_MODE, module)
            );
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // The background service is stopped while this screen is in front. goToBackground and the
        // close dialog decide whether it runs again.
        stopService(new Intent(this, BeiBeiHardwareService.class));
        mAllPetList.clear();
        List<PetBean> allPetlist = (List<PetBean>) getIntent().getSerializableExtra(PETS);
        if (!(allPetlist == null || allPetlist.isEmpty())) {
            mAllPetList.addAll(allPetlist);
        }
        // Example: a KEY_MODE of 5 matches neither constant and becomes 17; a missing extra also
        // gives 17.
        currentMode = getIntent().getIntExtra(KEY_MODE, MODE_ELECTRIC_FENCE);
        if (currentMode != MODE_BLUE_WALK && currentMode != MODE_ELECTRIC_FENCE) {
            currentMode = MODE_ELECTRIC_FENCE;
        }
        // The layout must be set before initTitleBar and initView, because both look up views by
        // id.
        setContentView(R.layout.activity_walks_pet);
        initTitleBar();
        initView();
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // This covers only pets that came in the intent. With an empty list, the fetch in
        // onSafeCheckData calls switchToFragment when it succeeds.
        if (!mAllPetList.isEmpty()) {
            switchToFragment();
        }
    }

    /**
     * refreshInitData runs first so mChoosePet is set before a new fragment copies it into its
     * arguments.
     */
    public void switchToFragment() {
        refreshInitData();
        if (currentMode == MODE_ELECTRIC_FENCE) {
            switchToElectricFenceFragment();
        } else {
            switchToBlueWalkFragment();
        }
    }

    /**
     * Only stores the mode. A later switchToFragment attaches the matching fragment and reads the
     * matching stored pet.
     */
    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    /**
     * Does nothing unless a fence fragment exists, for example in Bluetooth mode before any fence
     * fragment was made.
     */
    public void setHasNotInitBeginWalk() {
        if (mElectricFenceAMapFragment != null) {
            mElectricFenceAMapFragment.setIsInitBeginWalk(false);
        }
    }

    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
        // Any earlier request is cancelled before a new one starts, so only one fetch is ever in
        // flight.
        if (mAllPetList.isEmpty()) {
            cancelController(mLastGetDevicePetList);
            mLastGetDevicePetList = HardwareController.getInstance().getDevicePetList(getLoginAccount(), new Listener<PetListBean>() {
                @Override
                public void onStart(Controller controller) {
                    // If the dialog is dismissed while the request is still pending, the field is
                    // non-null. That counts as a user cancel: the request is cancelled and the
                    // screen closes.
                    getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.pet_text_937), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (mLastGetDevicePetList != null) {
                                cancelController(mLastGetDevicePetList);
                                getActivity().finish();
                            }
                        }
                    });
                }

                @Override
                public void onNext(Controller controller, PetListBean result) {
                    // The field is cleared before dismissDialog so the dismiss listener does not
                    // treat a completed load as a cancel and finish.
                    mLastGetDevicePetList = null;
                    getDialogModule().dismissDialog();
                    // A non-null result is expected to carry a non-null pets list.
                    if (result == null || result.pets.isEmpty()) {
                        ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_1289), Toast.LENGTH_LONG);
                        getActivity().finish();
                        return;
                    }
                    List<PetBean> list = new ArrayList<>();
                    for (PetBean petBean : result.pets) {
                        // Example: pet A without deviceInfo, pet B with onlineStatus 3 and pet C
                        // with onlineStatus 1 leave only C. An empty outcome closes the screen
                        // with the same toast as an empty result.
                        if (!(petBean.deviceInfo == null) && petBean.deviceInfo.onlineStatus != 3) {
                            list.add(petBean);
                        }
                    }
                    if (list.isEmpty()) {
                        ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_1289), Toast.LENGTH_LONG);
                        getActivity().finish();
                        return;
                    }
                    mAllPetList.addAll(list);
                    // When initView ran the list was still empty, so the choice dot was hidden and
                    // no click listener was set. This call sets them up for the loaded pets.
                    setPetListLayoutParam();
                    switchToFragment();
                }

                @Override
                public void onError(Controller controller, ClientException error) {
                    mLastGetDevicePetList = null;
                    getDialogModule().dismissDialog();
                    ToastUtils.show(getContext(), error.getDetail());
                    // On this path the list was empty when the fetch began, so a failed load
                    // normally closes the screen after the error toast.
                    if (mAllPetList.isEmpty()) {
                        getActivity().finish();
                    }
                }
            });
            registController(mLastGetDevicePetList);
        }
    }

    /**
     * With zero or one pet the dot is hidden and the icon gets no listener. With two or more, the
     * dot shows, a tap on the icon toggles the slide list, and the list is handed to the slide
     * view.
     */
    private void setPetListLayoutParam() {
        if (mAllPetList.size() <= 1) {
            findViewById(R.id.choice_pet_point).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.choice_pet_point).setVisibility(View.VISIBLE);
            mPetIconSd.setOnClickListener(new OnClickListener() {
                @Override
                public void onSafeClick(View v) {
                    switchPetsListShown();
                    HardwareStatistics.addStatisticEvent(HardwareStatistics.HARDWARE_WALK_CHOOSE);
                }
            });
            mPetChoiceView.setPetList(mAllPetList);
        }
    }

    /**
     * mPetIconSd is looked up again here; it is the same view initTitleBar already found.
     */
    private void initView() {
        mPetChoiceView = ((PetListSlideView) findViewById(R.id.pet_choice_view));
        mBluetoothWalkFragmentContent = findViewById(R.id.bluetooth_content);
        mPetIconSd = ((FrescoImageView) findViewById(R.id.pet_icon_sd));
        this.setPetListLayoutParam();
        mPetChoiceView.setOnPetClickListener(new PetListSlideView.OnPetSlideListener() {
            @Override
            public void onPetClick(PetBean petBean) {
                if (petBean != null) {
                    choosePet(petBean);
                }
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {
                // Hides the title bar's title view each time the pet list closes.
                mTitleBar.setTitleViewIsGone();
            }

            @Override
            public boolean isPetSelect(PetBean pet) {
                // The slide view marks a pet as selected by PetBean.equals against the current
                // choice.
                return pet.equals(mChoosePet);
            }
        });
        // The choice list always starts hidden.
        mPetChoiceView.dismiss();
    }

    /**
     * Fence and Bluetooth modes each have their own stored last choice. Example: with a stored id
     * of 42 and pets 7 and 42, pet 42 is chosen. With no match the first pet is used, unless
     * mChoosePet already held an earlier choice, which then stays.
     */
    private void refreshInitData() {
        if (!mAllPetList.isEmpty()) {
            long petId;
            if (currentMode == MODE_ELECTRIC_FENCE) {
                petId = HardwarePreferencesStore.getLastChoiceWalkPet(getLoginAccount());
            } else {
                petId = HardwarePreferencesStore.getLastChoiceBlueWalkPet(getLoginAccount());
            }
            for (PetBean petBean : mAllPetList) {
                if (petBean.id == petId) {
                    mChoosePet = petBean;
                    break;
                }
            }
            if (mChoosePet == null) {
                mChoosePet = mAllPetList.get(0);
            }

            // On the first call the fragment does not exist yet, so choosePet forwards nothing.
            // The fragment gets the choice from its CHOOSE_PET argument instead.
            choosePet(mChoosePet);
        }
    }

    /**
     * Updates the header icon, closes the list, and forwards the choice only to the fragment for
     * the current mode.
     */
    private void choosePet(PetBean choice) {
        mChoosePet = choice;
        mPetIconSd.setImageURI(choice.getBigIconUri());
        mPetChoiceView.dismiss();
        if (currentMode == MODE_ELECTRIC_FENCE) {
            if (mElectricFenceAMapFragment != null) {
                mElectricFenceAMapFragment.choosePet(choice);
            }
        } else {
            if (mBluetoothWalkFragment != null) {
                mBluetoothWalkFragment.choosePet(choice);
            }
        }
    }

    private void showNotConnectDialog() {
        // Requires mChoosePet and its deviceInfo to be non-null. The dialog shows only when
        // onlineStatus is not 1, and its button does nothing beyond closing it.
        if (mChoosePet.deviceInfo.onlineStatus != 1) {
            getDialogModule().showOneButtonDialog(null, PetStringUtil.getString(R.string.beibei_text_1001),
                    PetStringUtil.getString(R.string.pet_text_508), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        }
                    }
            );
        }
    }

    private void switchPetsListShown() {
        if (!mPetChoiceView.isShowing()) {
            mPetChoiceView.show();
        } else {
            mPetChoiceView.dismiss();
        }
    }

    /**
     * The Bluetooth fragment is removed and its field cleared, so onBackPressed and
     * onSafeActivityResult skip it. The fence fragment is created once and then reused.
     */
    private void switchToElectricFenceFragment() {
        if (mBluetoothWalkFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mBluetoothWalkFragment).commitAllowingStateLoss();
            mBluetoothWalkFragment = null;
        }
        mBluetoothWalkFragmentContent.setVisibility(View.GONE);
        if (mElectricFenceAMapFragment == null) {
            mElectricFenceAMapFragment = ElectricFenceAMapFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable(PETS, (Serializable) mAllPetList);
            bundle.putSerializable(CHOOSE_PET, mChoosePet);
            mElectricFenceAMapFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.walk_content, mElectricFenceAMapFragment)
                    .commitAllowingStateLoss();
        }
    }

    private void switchToBlueWalkFragment() {
        // The Bluetooth container is made visible, but a fence fragment that is already attached
        // is not removed.
        mBluetoothWalkFragmentContent.setVisibility(View.VISIBLE);
        if (mBluetoothWalkFragment == null) {
            mBluetoothWalkFragment = BluetoothWalkFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable(PETS, (Serializable) mAllPetList);
            bundle.putSerializable(CHOOSE_PET, mChoosePet);
            mBluetoothWalkFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.bluetooth_content,
                    mBluetoothWalkFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // && binds tighter than ||, so the fence fragment is asked first. The Bluetooth fragment
        // is asked only if the fence fragment is absent or returns false. When neither handles
        // back, the close confirmation runs.
        if (mElectricFenceAMapFragment != null && mElectricFenceAMapFragment.onBackPressed()
                || mBluetoothWalkFragment != null && mBluetoothWalkFragment.onBackPressed()) {
            // back press consumed by a fragment
        } else {
            closeWalkActivity();
        }
    }

    private void initTitleBar() {
        mTitleBar = ((TitleBar) findViewById(R.id.titleBar));
        mTitleBar.setLeftView(PetStringUtil.getString(R.string.pet_text_492));
        mTitleBar.setRightView(PetStringUtil.getString(R.string.pet_text_723));
        // The left button closes the walk for good; the right button sends it to the background.
        mTitleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                closeWalkActivity();
                HardwareStatistics.addStatisticEvent(HardwareStatistics.HARDWARE_WALK_RAIL_CLOSE);
            }
        });
        mTitleBar.setRightViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                backgroundWalkActivity();
                HardwareStatistics.addStatisticEvent(HardwareStatistics.HARDWARE_WALK_RAIL_BACKGROUND);
            }
        });
        // Repeats the dot and click setup from setPetListLayoutParam using the intent's list.
        // mPetChoiceView is assigned later in initView, before any click can reach
        // switchPetsListShown.
        mPetIconSd = (FrescoImageView) findViewById(R.id.pet_icon_sd);
        if (mAllPetList.size() <= 1) {
            findViewById(R.id.choice_pet_point).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.choice_pet_point).setVisibility(View.VISIBLE);
            mPetIconSd.setOnClickListener(new OnClickListener() {
                @Override
                public void onSafeClick(View v) {
                    switchPetsListShown();
                    HardwareStatistics.addStatisticEvent(HardwareStatistics.HARDWARE_WALK_CHOOSE);
                }
            });
        }
    }

    /**
     * Only the text colours change; both title buttons still respond to clicks.
     */
    public void disableTitleBar() {
        mTitleBar.setLeftViewTextColor(ContextCompat.getColor(BaseApplication.app,
                R.color.c80ffffff));
        mTitleBar.setRightViewTextColor(ContextCompat.getColor(BaseApplication.app,
                R.color.c80ffffff));
    }

    public void enableTitleBar() {
        mTitleBar.setLeftViewTextColor(ContextCompat.getColor(BaseApplication.app,
                R.color.white));
        mTitleBar.setRightViewTextColor(ContextCompat.getColor(BaseApplication.app,
                R.color.white));
    }

    /**
     * An open pet list absorbs the close request and is just dismissed. Otherwise a mode-specific
     * confirmation appears, and its positive action stops the walk and the Bluetooth scan,
     * finishes the activity and stops the service.
     */
    private void closeWalkActivity() {
        if (!mPetChoiceView.isShowing()) {
            String key;
            if (currentMode == MODE_ELECTRIC_FENCE) {
                key = PetStringUtil.getString(R.string.beibei_text_1000);
            } else {
                key = PetStringUtil.getString(R.string.beibei_text_1005);
            }
            getDialogModule().showTwoButtonDialog(key,
                    PetStringUtil.getString(R.string.pet_text_1141),
                    PetStringUtil.getString(R.string.pet_text_732),
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            HardwareManager.getInstance().stopWalk();
                            HardwareManager.getInstance().stopScanBluetoothDevice();
                            getActivity().finish();
                            getActivity().stopService(new Intent(getActivity(), BeiBeiHardwareService.class));
                        }
                    }, null);
        } else {
            mPetChoiceView.dismiss();
        }
    }

    /**
     * An open pet list is dismissed first. Fence mode needs GPS enabled and Bluetooth mode needs
     * Bluetooth on; only when the needed one is on does goToBackground run.
     */
    private void backgroundWalkActivity() {
        if (mPetChoiceView.isShowing()) {
            mPetChoiceView.dismiss();
        } else {

            if (currentMode == MODE_ELECTRIC_FENCE) {
                if (!DeviceUtils.isOpenGPS(getActivity())) {
                    getDialogModule().showTwoButtonDialog(null,
                            PetStringUtil.getString(R.string.pet_text_502),
                            PetStringUtil.getString(R.string.pet_text_397),
                            PetStringUtil.getString(R.string.pet_text_802), false,
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Intent GPSIntent = IntentUtils.openGPS();
                                    // If no activity on the device can handle the GPS settings
                                    // intent, the dialog closes and a toast is shown instead.
                                    if (IntentUtils.isIntentAvailable(getContext(), GPSIntent)) {
                                        startActivity(GPSIntent);
                                    } else {
                                        getDialogModule().dismissDialog();
                                        ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_1254), Toast.LENGTH_LONG);
                                    }
                                }
                            }, null);
                } else {
                    goToBackground();
                }
            } else {
                if (!BluetoothUtils.isBluetoothOn(getActivity())) {
                    // The result comes back through onSafeActivityResult to the bluetooth fragment.
                    BluetoothUtils.askUserToEnableBluetoothForResult(getActivity(), BluetoothWalkFragment.REQUEST_ENABLE_BLUETOOTH);
                } else {
                    goToBackground();
                }
            }
        }
    }

    private void goToBackground() {
        // If the activity that ActivitiesHelper reports as second is a HardwareMainActivity, it is
        // closed together with this one.
        Activity hardwareMainActivity = ActivitiesHelper.getInstance().getSecondActivity();
        if (hardwareMainActivity instanceof HardwareMainActivity) {
            getActivity().finish();
            hardwareMainActivity.finish();
        } else {
            getActivity().finish();
        }
        // The service restarts only while a walk or a Bluetooth scan is still running; otherwise
        // nothing keeps running after the screen closes.
        if (HardwareManager.getInstance().isWalkRunning() || HardwareManager.getInstance().isBluetoothScanRunning()) {
            getActivity().startService(new Intent(getActivity(), BeiBeiHardwareService.class));
        }
    }

    @Override
    protected void onSafeActivityResult(int requestCode, int resultCode, Intent data) {
        super.onSafeActivityResult(requestCode, resultCode, data);
        // Only the Bluetooth fragment gets results, such as the REQUEST_ENABLE_BLUETOOTH answer.
        if (mBluetoothWalkFragment != null) {
            mBluetoothWalkFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Caches a row's views on the row through setTag so a recycled row skips the findViewById
     * lookups.
     */
    private class PetViewHolder {

        public FrescoImageView icon;
        public TextView name;
        public ImageView selectView;

        public PetViewHolder(View itemView) {
            icon = (FrescoImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            selectView = (ImageView) itemView.findViewById(R.id.pet_select);
        }
    }

    /**
     * Lists adapter rows straight from mAllPetList, using the position as the item id.
     */
    private class PetsRecyclerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAllPetList.size();
        }

        @Override
        public PetBean getItem(int position) {
            return mAllPetList.get(position);
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PetViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_public_share_pet_list_item, parent, false);
                holder = new PetViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = ((PetViewHolder) convertView.getTag());
            }
            PetBean petBean = mAllPetList.get(position);
            holder.icon.setImageURI(petBean.getBigIconUri());
            // Selection here is matched by id, while the slide view matches by equals.
            if (mChoosePet != null && mChoosePet.id == petBean.id) {
                holder.icon.setDraweeHierarchy(R.drawable.cc507daf,
                        RoundingParams.asCircle());
                holder.selectView.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setDraweeHierarchy(0, RoundingParams.asCircle());
                holder.selectView.setVisibility(View.GONE);
            }
            holder.name.setText(petBean.name);
            return convertView;
        }
    }
}
