/*
 * Shows the current position of a chosen pet's tracking device on an AMap map, and optionally the
 * user's own position, with a pulsing ripple, address details and a battery indicator. On the
 * first request for a pet, HardwareManager starts a location session. Later requests fetch the
 * latest device location through HardwareController, and live positions arrive as
 * SocketLocationUpdateEvent on the event bus. Each new position goes into mChoosePetLocation,
 * which redraws the markers, starts a background reverse-geocode and fills the bottom panel.
 * Background results reach the map and views through runOnUiThread. The MapView must receive every
 * lifecycle call the fragment gets, and onSafeRelease undoes everything onSafePostCreate
 * registers.
 */
package callara.client.android.petstar.ui.hardware.beibei;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.facebook.drawee.generic.RoundingParams;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.HardwareWalkTimeIntervalBean;
import callara.client.android.library.bean.PetBean;
import callara.client.android.library.controller.BusinessControllers;
import callara.client.android.library.controller.HardwareController;
import callara.client.android.library.controller.PictureController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.hardware.SocketLocationUpdateEvent;
import callara.client.android.library.http.bean.PetLocationBean;
import callara.client.android.library.http.bean.PetLocationListBean;
import callara.client.android.library.location.ClientLatLng;
import callara.client.android.library.location.ClientLocation;
import callara.client.android.library.location.ClientLocationStore;
import callara.client.android.library.statistics.HardwareStatistics;
import callara.client.android.library.store.local.sharepre.HardwarePreferencesStore;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.library.utils.PetTimeUtils;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.module.LocationModule;
import callara.client.android.petstar.ui.hardware.beibei.manager.HardwareManager;
import callara.client.android.petstar.ui.location.utils.NavigationUtils;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.dialog.YourPetDialogBuilder;
import callara.client.android.uilibrary.publicview.PetListSlideView;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.BitmapUtils;
import callara.client.android.utils.IntentUtils;
import callara.client.android.utils.LogUtils;
import callara.client.android.utils.ScreenUtils;
import callara.client.android.utils.WeakHandler;
import callara.client.android.utils.executor.AsyncExecutor;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Most state lives in the fields below and is shared between UI-thread callbacks and Runnables run
 * by AsyncExecutor. Any code that touches the map or views from a background thread goes through
 * runOnUiThread, sometimes with a delay.
 */
public class HardwareLocationAMapFragment extends PetstarFragment {

    /**
     * Reverse-geocode retries allowed for each lookup before the placeholders are shown.
     */
    private static final int MAX_RETRY_COUNT_REQUEST_ADDRESS = 3;

    /**
     * Kept from onSafeCreateView so the list adapter further down can inflate its rows with the
     * same inflater.
     */
    private LayoutInflater mLayoutInflater;

    private View mFragmentView;

    private View mLocationPowerLayout;
    private View mLocationMeLayout;
    private ImageView mLocationMeIcon;
    private View mLocationPetLayout;
    private ImageView mLocationPetIcon;
    private TextView mLocationPetNameView;
    private ImageView mLocationPowerIcon;
    private ImageView mLocationArrowIcon;
    private View mBottomLayout;
    private View mAddressLayout;
    private View mGpsLayout;
    private TextView mLocationMeTextView;

    private PetListSlideView mPetChoiceView;

    private FrescoImageView mPublicPetIcon;
    private TitleBar mTitleBar;

    private MapView mMapView;
    private AMap mAMap;
    private BitmapDrawable mBitmapDrawableUser;
    private BitmapDrawable mBitmapDrawablePet;

    /**
     * Only when this is true do onGetClientLocation and onGetClientLocationError react. The
     * automatic request in onSafePostCreate leaves it false, so that first fix draws nothing. The
     * "me" button sets it true and nothing resets it, so later fixes also move the user marker.
     */
    private boolean isManualGetUserLocation;
    /**
     * Each position uses two markers: a centred dot (the PointMarker) and an avatar pin anchored
     * at its bottom edge. The "me" button treats the user pair as present only when both markers
     * are non-null.
     */
    private Marker mUserPointMarker;
    private Marker mUserMarker;
    private Marker mPetPointMarker;
    private Marker mPetMarker;

    /**
     * Holds the in-flight server address lookup started by requestPetAddress. It is cancelled
     * before a new lookup starts and again in onSafeRelease.
     */
    private Controller mGetPetLocationController;
    /**
     * Holds the in-flight device-location request from getPetLocation. It is cancelled before each
     * new request so that only one can update mChoosePetLocation at a time.
     */
    private Controller mGetPetsLocationController;
    private List<PetBean> mAllPetList = new ArrayList<>();
    private PetBean mChoosePet;
    private PetLocationBean mChoosePetLocation;

    private TextView mPetNameView;
    private TextView mCityView;
    private TextView mAddressView;
    private TextView mTypeView;
    /**
     * Two ripple animations run staggered. The first starts the second when it reaches step 16,
     * and each restarts itself when it completes, so the pulses overlap.
     */
    private LocationAddCircleRunnable mAddCircleRunnable;
    private LocationAddCircleRunnable mAddCircleRunnable2;
    /**
     * True while a 300 ms camera pan toward a marker is running. While it is set, the next marker
     * redraw is posted 300 ms later.
     */
    private boolean isMoveAnimation;
    /**
     * False until HardwareManager reports that the location session for the current pet has
     * started. While it is false, getPetLocation starts the session instead of fetching. choosePet
     * and a failed start reset it to false.
     */
    private boolean mIsInitLocationStart;
    /**
     * Avatar pin for the selected pet, built once from the downloaded icon and reused on every
     * redraw. choosePet recycles it and sets it to null so the next pet's icon is downloaded.
     */
    private BitmapDescriptor mLastChooseBitmapDescriptorPet;
    /**
     * Tracks whether the bottom panel is slid down. The arrow toggles it after starting the
     * matching animation.
     */
    private boolean mHideBottomView;
    private int mScreenWidth;
    /**
     * Set once real-time data has been announced for the current pet, so the toast shown on the
     * first live update appears only once per selection. choosePet clears it.
     */
    private boolean mIsShowRealTimeLocation;
    /**
     * Ground distance in meters for one ripple step. It stays at 1 until the first zoom change
     * larger than 0.3 triggers setCircleRadius.
     */
    private float CIRCLE_RADIUS = 1;
    /**
     * Avatar pin for the logged-in user. It is downloaded once, reused for every later user marker
     * and recycled in onSafeRelease.
     */
    private BitmapDescriptor mBitmapDescriptorUser;

    /**
     * Runs the delayed stale-data toast. onSafeRelease clears its queue so that the toast cannot
     * fire after release.
     */
    private WeakHandler mHandler = new WeakHandler();

    public static HardwareLocationAMapFragment newInstance() {
        return new HardwareLocationAMapFragment();
    }

    @Override
    public View onSafeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        mFragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_location_pet_amap,
                null, false);
        return mFragmentView;
    }

    @Override
    public void onSafeViewCreated(View view, Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        registerModule(LocationModule.class);
        // initBundle must run first because initTitleBar reads the size of mAllPetList and
        // initView hands that list to the slide view.
        initBundle();
        initTitleBar();
        initMapView(savedInstanceState);
        initView();
    }

    private void initBundle() {
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // Unchecked cast of the "pets" argument. A missing or empty list finishes the activity
            // below, and initSelectPet later relies on the list having at least one entry.
            mAllPetList = (List<PetBean>) mBundle.getSerializable("pets");
        }
        if (mAllPetList == null || mAllPetList.isEmpty()) {
            getActivity().finish();
        }
    }

    private void initMapView(Bundle savedInstanceState) {
        mMapView = (MapView) mFragmentView.findViewById(R.id.mapview);
        // AMap's MapView needs onCreate with the saved state before getMap, and it needs every
        // later lifecycle call forwarded. The onSafeResume, onSafePause, onSaveInstanceState and
        // onSafeDestroy overrides do that forwarding.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        if (mAMap != null) {
            mAMap.setMapTextZIndex(2);
            // The built-in location layer and its controls are turned off because this fragment
            // draws its own user and pet markers.
            mAMap.setMyLocationEnabled(false);
            mAMap.getUiSettings().setMyLocationButtonEnabled(false);
            mAMap.getUiSettings().setZoomControlsEnabled(false);
            mAMap.getUiSettings().setCompassEnabled(false);
            mAMap.setMyLocationType(1);
            mAMap.setMapType(1);
            mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                // Zoom recorded at the end of the previous camera change. It starts at 0, so the
                // first finished change only records the zoom and does not rescale the ripple.
                public float mLastZoom;

                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    if (cameraPosition != null) {
                        LogUtils.i("onCameraChangeFinish", cameraPosition.zoom + "");
                        // Example: a change from zoom 15.0 to 15.5 gives a difference of 0.5,
                        // which is more than 0.3, so the ripple step is recomputed. A change from
                        // 15.0 to 15.2 keeps the old step.
                        float zoom = Math.abs(mLastZoom - cameraPosition.zoom);
                        if (mLastZoom > 0) {
                            if (zoom > 0.3) {
                                //大于0.3计算范围
                                setCircleRadius();
                            }
                        }
                        mLastZoom = cameraPosition.zoom;
                    }
                }
            });
        }
    }

    /**
     * Converts the top-left and top-right screen corners to coordinates, so the measured distance
     * is the visible map width in meters. That width is divided by 4, 2 and 32, which is 256 in
     * total. Example: a 1280 m wide view gives a 5 m step. The radius therefore stays the same
     * size on screen whatever the zoom. mScreenWidth must already be set.
     */
    private void setCircleRadius() {
        LatLng topLeftLatLng = mAMap.getProjection().
                fromScreenLocation(new Point(0, 0));
        LatLng rightTopLatLng = mAMap.getProjection().
                fromScreenLocation(new Point(mScreenWidth, 0));
        CIRCLE_RADIUS = AMapUtils.calculateLineDistance(topLeftLatLng, rightTopLatLng) / 4 / 2 / 32;
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // Needed by setCircleRadius. The camera listener can only call that method after this has
        // run.
        mScreenWidth = ScreenUtils.getScreenWidth(getContext());
        //获取绘制图片
        mBitmapDrawableUser = (BitmapDrawable) ContextCompat.getDrawable(
                BaseApplication.app,
                R.drawable.location_marker_user);
        // The raw pin backgrounds that get merged with the downloaded avatars in the marker code.
        mBitmapDrawablePet = (BitmapDrawable) ContextCompat.getDrawable(
                BaseApplication.app,
                R.drawable.location_marker_pet);
        // Picks the previously chosen pet or falls back to the first one. choosePet then starts
        // the location session and the first fetch.
        PetBean selectPet = initSelectPet();
        choosePet(selectPet);
        isManualGetUserLocation = false;
        // An automatic fix for the user. Because isManualGetUserLocation is false here,
        // onGetClientLocation ignores the result, and no user marker is drawn until the "me"
        // button is used.
        getLocationModule().getClientLocation(true, false, false, true);

        // Subscribes for SocketLocationUpdateEvent. The matching unregister calls are in
        // onSafeRelease.
        EventBusUtil.getInstance().getCommonEventBus().register(this);
        EventBusUtil.getInstance().getMessageEventBus().register(this);
    }

    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
    }

    @Override
    public void onGetClientLocation(ClientLatLng clientLatLng, boolean isCache) {
        if (isManualGetUserLocation) {
            LogUtils.e("wlocation", "onGetClientLocation:latitude" + clientLatLng.latitude + ",longitude" + clientLatLng.longitude + '.' +
                    "isCache:" + isCache);
            getDialogModule().dismissDialog();
            addUserLocationMarket(clientLatLng);
        }
    }

    @Override
    public void onGetClientLocationError(ClientException exception) {
        if (isManualGetUserLocation) {
            getDialogModule().dismissDialog();
            LogUtils.e("wlocation", "onGetClientLocationError");
            if (exception != null && exception.getException() instanceof IllegalAccessException) {
                ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_324));
            }
        }
    }

    @Override
    public void onCheckGpsDisEnable() {
        super.onCheckGpsDisEnable();
        // Posted with a 500 ms delay. The positive button opens the system GPS settings if any
        // activity can handle that intent, and otherwise shows a long toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new YourPetDialogBuilder(getActivity())
                        .content(PetStringUtil.getString(R.string.pet_text_1170))
                        .positiveText(PetStringUtil.getString(R.string.pet_text_397))
                        .negativeText(PetStringUtil.getString(R.string.pet_text_802))
                        .cancelable(true)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent GPSIntent = IntentUtils.openGPS();
                                if (IntentUtils.isIntentAvailable(getContext(), GPSIntent)) {
                                    startActivity(GPSIntent);
                                } else {
                                    ToastUtils.show(getContext(),
                                            PetStringUtil.getString(R.string.pet_text_1254),
                                            Toast.LENGTH_LONG);
                                }
                            }
                        }).show();
            }
        }, 500);
    }

    private void initView() {
        mPetChoiceView = (PetListSlideView) mFragmentView.findViewById(R.id.pet_choice_view);

        mPetChoiceView.setPetList(mAllPetList);
        // While the pet list is open, the me, pet and navigation buttons are disabled. Closing the
        // list re-enables them and restores the title-bar pet icon.
        mPetChoiceView.setOnPetClickListener(new PetListSlideView.OnPetSlideListener() {
            @Override
            public void onPetClick(PetBean pet) {
                if (pet != null) {
                    // Stops the current device location session before switching. choosePet resets
                    // mIsInitLocationStart, so a session is started again for the new pet.
                    HardwareManager.getInstance().stopLocation();
                    choosePet(pet);
                }
            }

            @Override
            public void onShow() {
                mLocationMeLayout.setEnabled(false);
                mLocationPetLayout.setEnabled(false);
                mGpsLayout.setEnabled(false);
            }

            @Override
            public void onDismiss() {
                mTitleBar.setTitleViewIsGone();
                mPublicPetIcon.setVisibility(View.VISIBLE);
                mLocationMeLayout.setEnabled(true);
                mLocationPetLayout.setEnabled(true);
                mGpsLayout.setEnabled(true);
            }

            @Override
            public boolean isPetSelect(PetBean pet) {
                // Matches by equals, whereas choosePet and the adapter compare pets by id.
                return pet.equals(mChoosePet);
            }
        });

        mLocationPowerLayout = mFragmentView.findViewById(R.id.location_power_layout);
        mLocationMeLayout = mFragmentView.findViewById(R.id.location_me_layout);
        mLocationPetLayout = mFragmentView.findViewById(R.id.location_pet_layout);
        mGpsLayout = mFragmentView.findViewById(R.id.gps_layout);

        mLocationPetNameView = ((TextView) mFragmentView.findViewById(R.id.location_pet_name));
        mLocationMeTextView = (TextView) mFragmentView.findViewById(R.id.location_me_text);
        mLocationMeIcon = (ImageView) mFragmentView.findViewById(R.id.location_me_icon);
        mLocationPetIcon = (ImageView) mFragmentView.findViewById(R.id.location_pet_icon);
        mLocationPowerIcon = (ImageView) mFragmentView.findViewById(R.id.location_power_icon);
        mLocationArrowIcon = (ImageView) mFragmentView.findViewById(R.id.arrow);
        View mArrowLayout = mFragmentView.findViewById(R.id.arrow_layout);
        mBottomLayout = mFragmentView.findViewById(R.id.bottom_layout);
        mAddressLayout = mFragmentView.findViewById(R.id.address_layout);

        mPetNameView = ((TextView) mFragmentView.findViewById(R.id.pet_name));
        mCityView = ((TextView) mFragmentView.findViewById(R.id.city));
        mAddressView = ((TextView) mFragmentView.findViewById(R.id.address));
        mTypeView = ((TextView) mFragmentView.findViewById(R.id.type));

        mLocationMeLayout.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // Acts as a toggle. If both user markers exist, they are removed and the button is
                // dimmed. Otherwise the button is highlighted, a blocking progress dialog appears,
                // and the manual flag makes the next location callback draw the markers and close
                // the dialog.
                if (mUserMarker != null && mUserPointMarker != null) {
                    mUserPointMarker.remove();
                    mUserPointMarker = null;
                    mUserMarker.remove();
                    mUserMarker = null;
                    setMeLayoutView(false);
                } else {
                    setMeLayoutView(true);
                    getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.pet_text_639), false);
                    isManualGetUserLocation = true;
                    getLocationModule().getClientLocation(true, false, false, false);
                }
            }
        });
        mLocationPetLayout.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // A refresh fetch: getPetLocation(true) shows the refresh toast when its dialog
                // closes and never hides the battery icon.
                getPetLocation(true);
                HardwareStatistics.addStatisticEvent(HardwareStatistics.HARDWARE_LOCATION_REFLUS);
            }
        });
        mLocationPowerLayout.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                showPowerDialog();
            }
        });

        mGpsLayout.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // Navigation first resolves the pet's address on the server, then opens navigation
                // from the user's last known location.
                requestPetAddress();
                HardwareStatistics.addStatisticEvent(HardwareStatistics.HARDWARE_LOCATION_NAVIGATION);
            }
        });
        mArrowLayout.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // The direction comes from mHideBottomView before it flips. Example: false means
                // the panel is visible, so it hides and the flag becomes true.
                if (mHideBottomView) {
                    showBottomview();
                } else {
                    hideBottomview();
                }
                mHideBottomView = !mHideBottomView;
            }
        });

        // Makes sure the pet list starts closed, which sets the button states through the slide
        // listener's onDismiss.
        mPetChoiceView.dismiss();
    }

    /**
     * Highlights or dims the "me" button. The colour and drawable pairs are kept in step with
     * setPetLayoutView.
     */
    private void setMeLayoutView(boolean isLight) {
        if (isLight) {
            mLocationMeTextView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c5788ff));
            mLocationMeIcon.setBackgroundResource(R.drawable.location_me_button_pressed);
        } else {
            mLocationMeTextView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));
            mLocationMeIcon.setBackgroundResource(R.drawable.location_me_button);
        }
    }

    /**
     * Highlighted while a device-location request is running. The progress dialog's dismiss
     * listener dims it again.
     */
    private void setPetLayoutView(boolean isLight) {
        if (isLight) {
            mLocationPetNameView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c5788ff));
            mLocationPetIcon.setBackgroundResource(R.drawable.location_pet_button_pressed);
        } else {
            mLocationPetNameView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));
            mLocationPetIcon.setBackgroundResource(R.drawable.location_pet_button);
        }
    }

    private void showPowerDialog() {
        // Does nothing until a location has been received. A battery level of 20 or below uses the
        // message that includes the level, which is the same threshold as the lowest icon in
        // setPowerIcon.
        if (mChoosePetLocation != null) {
            if (mChoosePetLocation.electricity <= 20) {
                getDialogModule().showOneButtonDialog(String.format(PetStringUtil.getString(R.string.pet_text_1533),
                        mChoosePetLocation.electricity),
                        PetStringUtil.getString(R.string.pet_text_508), null);
            } else {
                getDialogModule().showOneButtonDialog(PetStringUtil.getString(R.string.pet_text_1535),
                        PetStringUtil.getString(R.string.pet_text_508), null);
            }
        }
    }

    private PetBean initSelectPet() {
        // -1 means no pet was stored for this account. If the stored id is no longer in the list,
        // the first pet is also used, which requires a non-empty list.
        long lastPetId = HardwarePreferencesStore.getLastChoiceLocationPet(getLoginAccount());
        if (lastPetId != -1) {
            for (PetBean pet : mAllPetList) {
                if (pet.id == lastPetId) {
                    return pet;
                }
            }
            return mAllPetList.get(0);
        } else {
            return mAllPetList.get(0);
        }
    }

    private void choosePet(PetBean pet) {
        // Choosing the already selected pet (same id) does nothing. Otherwise the pet is stored as
        // the account's last choice so initSelectPet restores it next time.
        if (pet != null && (mChoosePet == null || pet.id != mChoosePet.id)) {
            mChoosePet = pet;
            refreshDefaultPetIcon(mChoosePet);
            mPetChoiceView.dismiss();
            HardwarePreferencesStore.saveLastChoiceLocationPet(getLoginAccount(), mChoosePet.id);
            // Only the avatar pin is removed here. The dot marker and the ripples are replaced
            // when the next location is drawn.
            if (mPetMarker != null) {
                mPetMarker.remove();
            }
            // Dropping the cached pin forces addPetLocationMarket to download the new pet's
            // avatar.
            if (mLastChooseBitmapDescriptorPet != null) {
                mLastChooseBitmapDescriptorPet.recycle();
                mLastChooseBitmapDescriptorPet = null;
            }
            // Clearing both flags makes getPetLocation start a fresh session for the new pet and
            // lets the real-time toast show again.
            mIsInitLocationStart = false;
            mIsShowRealTimeLocation = false;
            getPetLocation(false);
        }
    }

    private void requestPetAddress() {
        // Without a known pet location there is nothing to navigate to, so only a toast is shown.
        if (mChoosePetLocation == null) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_1380));
            return;
        }
        // Cancels any earlier lookup so that a stale result cannot start navigation twice.
        cancelController(mGetPetLocationController);
        mGetPetLocationController = BusinessControllers.getInstance().getAddress(getLoginAccount(),
                mChoosePetLocation.getLat(),
                mChoosePetLocation.getLng(),
                new Listener<String>() {
                    @Override
                    public void onNext(Controller controller, String result) {
                        // The server's address string is written into the shared location object,
                        // which is then passed to NavigationUtils. Without a last user location, a
                        // toast is shown instead.
                        mChoosePetLocation.address = result;
                        ClientLocation location = ClientLocationStore.getInstance().getLastClientLocation();
                        if (location != null) {
                            NavigationUtils.navigation(getActivity(), location, mChoosePetLocation);
                        } else {
                            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_189));
                        }
                    }

                    @Override
                    public void onError(Controller controller, ClientException error) {
                        ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_1465));
                    }
                });

        registController(mGetPetLocationController);
    }

    public boolean onBackPressed() {
        // Ends the device session when leaving by back. Returning false leaves the back press
        // itself to the caller.
        HardwareManager.getInstance().stopLocation();
        return false;
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) mFragmentView.findViewById(R.id.titleBar);
        mTitleBar.setLeftViewIsBack();
        mTitleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                getActivity().finish();
            }
        });

        mPublicPetIcon = (FrescoImageView) mFragmentView.findViewById(R.id.public_pet_icon);

        // With only one pet, the selector marker is hidden and no click listener is attached, so
        // the pet list can never be opened.
        if (mAllPetList.size() == 1) {
            mFragmentView.findViewById(R.id.choice_pet_point).setVisibility(View.INVISIBLE);
        } else {
            mFragmentView.findViewById(R.id.choice_pet_point).setVisibility(View.VISIBLE);
            mPublicPetIcon.setOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View v) {
                    switchPetsListShown();
                    HardwareStatistics.addStatisticEvent(HardwareStatistics.HARDWARE_LOCATION_CHOOSE_PET);
                }
            });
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
     * The title area shows the selected pet's large icon in place of the title text, and the title
     * bar's own click action is removed.
     */
    public void refreshDefaultPetIcon(PetBean pet) {
        if (pet != null) {
            mPublicPetIcon.setVisibility(View.VISIBLE);
            mPublicPetIcon.setImageURI(pet.getBigIconUri());
            mTitleBar.setTitleViewIsGone();
            mTitleBar.setOnClickListener(null);
        }
    }

    private void getPetLocation(final boolean isRefresh) {
        // Runs in two phases. The first call for a pet starts the HardwareManager session, and its
        // success callback calls this method again with isRefresh false, which then fetches the
        // device location. On a failed start or a failed fetch, the last cached location is shown
        // instead.
        if (mChoosePet != null) {
            if (!mIsInitLocationStart) {
                startLocation();
            } else {
                List<Long> petIds = new ArrayList<>();
                petIds.add(mChoosePet.id);
                cancelController(mGetPetsLocationController);
                mGetPetsLocationController = HardwareController.getInstance().getDeviceLocation(
                        getLoginAccount(),
                        1,
                        petIds,
                        new Listener<PetLocationListBean>() {
                            @Override
                            public void onStart(Controller controller) {
                                // The blocking progress dialog is closed by setAddressView after
                                // the reverse-geocode, or by the empty-result branch. Its dismiss
                                // listener dims the pet button and refreshes the battery icon. On
                                // a refresh it also shows the refresh toast.
                                setPetLayoutView(true);
                                getDialogModule().showProgressDialog(
                                        PetStringUtil.getString(R.string.pet_text_1543), false,
                                        new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                setPetLayoutView(false);
                                                if (isRefresh) {
                                                    ToastUtils.show(getContext(), PetStringUtil.getString(R.string
                                                            .beibei_location_refresh_toast));
                                                }
                                                setPowerIcon(isRefresh);
                                            }
                                        });
                            }

                            @Override
                            public void onNext(Controller controller, PetLocationListBean result) {
                                if (getActivity() != null) {
                                    if (result.petLocations != null && !result.petLocations.isEmpty()) {
                                        // The first entry becomes the current location. Drawing
                                        // the marker with animation also starts the
                                        // reverse-geocode that eventually closes the dialog.
                                        mChoosePetLocation = result.petLocations.get(0);
                                        addPetLocationMarket(true);
                                        setBottomView();
                                    } else {
                                        // An empty result has no address lookup to close the
                                        // dialog, so it is closed here.
                                        getDialogModule().dismissDialog();
                                    }
                                }
                            }

                            @Override
                            public void onComplete(Controller controller) {
                                if (getActivity() != null) {
                                    setPowerIcon(isRefresh);
                                    // Only the initial fetch after selecting a pet announces data
                                    // status. Fresh data sets the real-time flag and shows a toast
                                    // at once. Otherwise a check runs after 30 s (1000 * 30 ms)
                                    // and shows the other toast only if fresh data still has not
                                    // arrived, for example through a socket update.
                                    if (!isRefresh) {
                                        if (mChoosePetLocation != null && mChoosePetLocation.isNewdata()) {
                                            mIsShowRealTimeLocation = true;
                                            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_1544));
                                        } else {
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (getActivity() != null && (mChoosePetLocation == null || !mChoosePetLocation
                                                            .isNewdata())) {
                                                        ToastUtils.show(getContext(), PetStringUtil.getString(R.string
                                                                .pet_text_1545));
                                                    }
                                                }
                                            }, 1000 * 30);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(Controller controller, ClientException error) {
                                if (getActivity() != null) {
                                    // Shows the server's error detail and then falls back to the
                                    // stored location.
                                    ToastUtils.show(getContext(), error.getDetail());
                                    getCachePetLocation();
                                }
                            }
                        });
                registController(mGetPetsLocationController);
            }
        }
    }

    private void getCachePetLocation() {
        if (mChoosePet != null) {
            // Reads the last location stored for this account and pet. With a stored value, the
            // marker is drawn and its address lookup closes the dialog. Without one,
            // mChoosePetLocation stays null, so requestAddress geocodes the current camera centre.
            mChoosePetLocation = HardwarePreferencesStore.getLastLocaPetLocation(getLoginAccount(), mChoosePet.id);
            if (mChoosePetLocation != null) {
                mPetNameView.setText(mChoosePet.name + PetStringUtil.getString(R.string.pet_text_1531));
                mTypeView.setVisibility(View.INVISIBLE);
                addPetLocationMarket(true);
            } else {
                getDialogModule().dismissDialog();
                mPetNameView.setText(mChoosePet.name + PetStringUtil.getString(R.string.pet_text_1531));
                mTypeView.setVisibility(View.INVISIBLE);
                requestAddress();
            }
        }
    }

    private void startLocation() {
        // On success, the flag is set and the fetch runs through getPetLocation. On failure, the
        // flag stays false, so the next pet-button tap tries to start the session again, and the
        // cached location is shown meanwhile.
        HardwareManager.getInstance().startLocation(getContext(), mChoosePet.id,
                new Listener<HardwareWalkTimeIntervalBean>() {
                    @Override
                    public void onNext(Controller controller, HardwareWalkTimeIntervalBean result) {
                        mIsInitLocationStart = true;
                        getPetLocation(false);

                    }

                    @Override
                    public void onError(Controller controller, ClientException error) {
                        mIsInitLocationStart = false;
                        ToastUtils.show(BaseApplication.app, PetStringUtil.getString(R.string.pet_text_2023));
                        getCachePetLocation();
                    }
                });
    }

    private void setBottomView() {
        if (mChoosePetLocation != null) {
            mPetNameView.setText(mChoosePet.name + PetStringUtil.getString(R.string.pet_text_1531));
            // The time, type and accuracy line appears only when all three values are present: a
            // non-zero time, a non-empty type and a non-zero accuracy. Otherwise the line is
            // hidden but keeps its space, because it is set to INVISIBLE.
            if (mChoosePetLocation.lastLocationTime != 0
                    && !TextUtils.isEmpty(mChoosePetLocation.getType())
                    && mChoosePetLocation.accuracy != 0) {
                mTypeView.setVisibility(View.VISIBLE);
                mTypeView.setText(PetTimeUtils.timeFormat(mChoosePetLocation.lastLocationTime)
                        + PetStringUtil.getString(R.string.pet_text_1532)
                        + mChoosePetLocation.getType()
                        + String.format(PetStringUtil.getString(R.string.pet_text_1536), mChoosePetLocation.accuracy));
            } else {
                mTypeView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setPowerIcon(boolean isRefresh) {
        if (mChoosePetLocation != null) {
            // Battery levels map to five icons in bands of 20. Example: 35 falls in the 21–40
            // band, so icon2 is shown. A level above 100 matches no band and leaves the current
            // image.
            if (mChoosePetLocation.isNewdata()) {
                mLocationPowerLayout.setVisibility(View.VISIBLE);
                if (mChoosePetLocation.electricity <= 20) {
                    mLocationPowerIcon.setImageResource(R.drawable.location_power_icon1);
                } else if (mChoosePetLocation.electricity <= 40) {
                    mLocationPowerIcon.setImageResource(R.drawable.location_power_icon2);
                } else if (mChoosePetLocation.electricity <= 60) {
                    mLocationPowerIcon.setImageResource(R.drawable.location_power_icon3);
                } else if (mChoosePetLocation.electricity <= 80) {
                    mLocationPowerIcon.setImageResource(R.drawable.location_power_icon4);
                } else if (mChoosePetLocation.electricity <= 100) {
                    mLocationPowerIcon.setImageResource(R.drawable.location_power_icon5);
                }
            } else {
                // For data that is not fresh, the indicator is hidden only after the initial
                // fetch. Refreshes and socket updates leave its current visibility alone.
                if (!isRefresh) {
                    mLocationPowerLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setAddressView(final RegeocodeAddress regeocodeAddress) {
        // Called from the geocode worker thread, so the view updates are posted to the UI thread.
        // A null address, used after the retries run out, leaves both fields at the placeholder
        // string. This is also where the loading dialog is closed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String city = PetStringUtil.getString(R.string.pet_text_632);
                String address = PetStringUtil.getString(R.string.pet_text_632);
                if (regeocodeAddress != null) {
                    if (!TextUtils.isEmpty(regeocodeAddress.getCity())) {
                        city = regeocodeAddress.getCity();
                        if (!TextUtils.isEmpty(regeocodeAddress.getDistrict())) {
                            city = city + regeocodeAddress.getDistrict();
                        }
                    }
                    if (!TextUtils.isEmpty(regeocodeAddress.getFormatAddress())) {
                        // Removes the city-and-district prefix from the formatted address.
                        // Example: city "AcityBdistrict" and formatted "AcityBdistrict12 Main Rd"
                        // give index 0 and the address "12 Main Rd". If the prefix is not found,
                        // the full formatted address is used.
                        int index = regeocodeAddress.getFormatAddress().indexOf(city);
                        if (index != -1) {
                            address = regeocodeAddress.getFormatAddress().substring(
                                    index + city.length(),
                                    regeocodeAddress.getFormatAddress().length());
                        } else {
                            address = regeocodeAddress.getFormatAddress();
                        }
                    }
                }
                LogUtils.e("wrh", "city:" + city + ',' + "address:" + address);
                mCityView.setText(city);
                mAddressView.setText(address);
                getDialogModule().dismissDialog();
            }
        });
    }

    private void requestAddress() {
        requestAddress(MAX_RETRY_COUNT_REQUEST_ADDRESS);
    }

    /**
     * GeocodeSearch.getFromLocation is a blocking network call, so it runs on AsyncExecutor. Each
     * retry is a new task with one fewer retry left. The worker reads mChoosePetLocation and, when
     * that is null, the camera position.
     */
    private void requestAddress(final int retriesLeft) {
        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LatLng target;
                if (mChoosePetLocation == null) {
                    target = mAMap.getCameraPosition().target;
                } else {
                    target = new LatLng(mChoosePetLocation.getLat(),
                            mChoosePetLocation.getLng());
                }
                LatLonPoint latLonPoint = new LatLonPoint(target.latitude, target.longitude);
                LogUtils.e("wrh", "latitude:" + target.latitude + ',' + "longitude:" + target.longitude);
                GeocodeSearch geocoderSearch = new GeocodeSearch(getContext());
                // The query uses a 1 m search radius and the AMap coordinate system.
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1, GeocodeSearch.AMAP);
                try {
                    RegeocodeAddress regeocodeAddress = geocoderSearch.getFromLocation(query);
                    setAddressView(regeocodeAddress);
                } catch (Exception e) {
                    // Any failure retries by submitting a new task. Once this lookup's retries
                    // have counted down from 3 to 0, the placeholders are shown. From a full
                    // budget that makes four attempts.
                    if (retriesLeft == 0) {
                        setAddressView(null);
                    } else {
                        requestAddress(retriesLeft - 1);//进行重试
                    }
                }
            }
        });
    }

    private void addPetLocationMarket(final boolean isNeedAnim) {
        // Redraws the ripples, the dot and the avatar pin at mChoosePetLocation. The work is
        // posted to the UI thread, 300 ms late if a camera pan is still running. When isNeedAnim
        // is true, the camera pans for 300 ms and then zooms to 17, whether the pan finishes or is
        // cancelled. Every path, including a failed avatar download, starts the reverse-geocode.
        LogUtils.e("wrh", "addPetLocationMarket Anim:" + isNeedAnim);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mChoosePetLocation != null) {
                    // Both running ripples are stopped, and a new one is started at the new
                    // position. The second ripple restarts from the first one's step 16.
                    removeCircle();
                    removeCircle2();
                    addCircle();
                    if (mPetPointMarker != null) {
                        mPetPointMarker.remove();
                    }
                    //mark Point
                    MarkerOptions pointOptions = new MarkerOptions();
                    pointOptions.position(new LatLng(mChoosePetLocation.getLat(), mChoosePetLocation.getLng()));
                    // A 0.5/0.5 anchor centres the dot on the coordinate. The pin below uses
                    // 0.5/1.0 so that its bottom tip sits on the same point.
                    pointOptions.anchor(0.5f, 0.5f);
                    pointOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker_pet_drop));
                    mPetPointMarker = mAMap.addMarker(pointOptions);
                    //end Point
                    final MarkerOptions mLocationMarkerOptions = new MarkerOptions();
                    mLocationMarkerOptions.position(new LatLng(mChoosePetLocation.getLat(), mChoosePetLocation.getLng()));
                    mLocationMarkerOptions.anchor(0.5f, 1.0f);
                    // The first draw for a pet downloads its small icon as a circular bitmap.
                    // Later draws reuse the cached descriptor and skip the download.
                    if (mLastChooseBitmapDescriptorPet == null) {
                        registController(PictureController.getInstance().downloadPicToCircularBitmap(
                                getLoginAccount(),
                                mChoosePet.getSmallIconUri().toString(),
                                new Listener<Bitmap>() {
                                    @Override
                                    public void onNext(Controller controller, Bitmap result) {
                                        // Combines the circular avatar with the pin background. If
                                        // that returns null, the plain avatar is used as the icon.
                                        Bitmap bitmap = BitmapUtils.montageBitmapWithBottomHorizontalCenter(result,
                                                mBitmapDrawablePet.getBitmap(), 3);
                                        if (bitmap != null) {
                                            mLastChooseBitmapDescriptorPet = BitmapDescriptorFactory.fromBitmap(bitmap);
                                        } else {
                                            mLastChooseBitmapDescriptorPet = BitmapDescriptorFactory.fromBitmap(result);
                                        }
                                        mLocationMarkerOptions.icon(mLastChooseBitmapDescriptorPet);
                                        if (mPetMarker != null) {
                                            mPetMarker.remove();
                                        }
                                        mPetMarker = mAMap.addMarker(mLocationMarkerOptions);
                                        if (isNeedAnim) {
                                            requestAddress();
                                            isMoveAnimation = true;
                                            mAMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(mChoosePetLocation.getLat(),
                                                            mChoosePetLocation.getLng())),
                                                    300, new AMap.CancelableCallback() {
                                                        @Override
                                                        public void onFinish() {
                                                            isMoveAnimation = false;
                                                            mAMap.animateCamera(CameraUpdateFactory.zoomTo(17));
                                                        }

                                                        @Override
                                                        public void onCancel() {
                                                            isMoveAnimation = false;
                                                            mAMap.animateCamera(CameraUpdateFactory.zoomTo(17));
                                                        }
                                                    });
                                        } else {
                                            requestAddress();
                                        }
                                    }

                                    @Override
                                    public void onError(Controller controller, ClientException error) {
                                        requestAddress();
                                    }
                                }));
                    } else {
                        if (mPetMarker != null) {
                            mPetMarker.remove();
                        }
                        mLocationMarkerOptions.icon(mLastChooseBitmapDescriptorPet);
                        mPetMarker = mAMap.addMarker(mLocationMarkerOptions);
                        if (isNeedAnim) {
                            requestAddress();
                            isMoveAnimation = true;
                            mAMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(mChoosePetLocation.getLat(),
                                    mChoosePetLocation.getLng())), 300, new AMap.CancelableCallback() {
                                @Override
                                public void onFinish() {
                                    isMoveAnimation = false;
                                    mAMap.animateCamera(CameraUpdateFactory.zoomTo(17));
                                }

                                @Override
                                public void onCancel() {
                                    isMoveAnimation = false;
                                    mAMap.animateCamera(CameraUpdateFactory.zoomTo(17));
                                }
                            });
                        } else {
                            requestAddress();
                        }
                    }
                }
            }
        }, isMoveAnimation ? 300 : 0);
    }

    private void removeCircle() {
        if (mAddCircleRunnable != null) {
            mAddCircleRunnable.removeCircle();
        }
    }

    private void removeCircle2() {
        if (mAddCircleRunnable2 != null) {
            mAddCircleRunnable2.removeCircle();
        }
    }

    private void addCircle() {
        // Starts one ripple: a circle with zero radius and no stroke whose fill alpha is 32 of
        // 255, driven step by step by LocationAddCircleRunnable on AsyncExecutor. Its callbacks
        // arrive off the UI thread, so each map change is posted. Without a location, no ripple
        // starts.
        if (mChoosePetLocation == null) {
            return;
        }
        Circle circle = mAMap.addCircle(new CircleOptions()
                .center(new LatLng(mChoosePetLocation.getLat(), mChoosePetLocation.getLng()))
                .radius(0)
                .strokeWidth(0)
                .fillColor(Color.argb(32, 0, 74, 255)));
        mAddCircleRunnable = new LocationAddCircleRunnable(circle);
        mAddCircleRunnable.setOnAddCircleCallback(new LocationAddCircleRunnable.OnAddCircleCallback() {
            @Override
            public void onStart(final Circle circle) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        circle.setRadius(CIRCLE_RADIUS);
                        if (mChoosePetLocation != null) {
                            // The centre is re-read on every step so that the ripple follows a
                            // location changed by a socket update while it runs.
                            circle.setCenter(new LatLng(mChoosePetLocation.getLat(), mChoosePetLocation.getLng()));
                        }
                    }
                });
            }

            @Override
            public void onNext(final Circle circle, final int radius) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The radius grows and the alpha fades with the step. Example: with a 5 m
                        // step, step 16 is 80 m at alpha 16.
                        circle.setRadius(CIRCLE_RADIUS * radius);
                        circle.setFillColor(Color.argb(32 - radius, 0, 74, 255));
                        if (mChoosePetLocation != null) {
                            circle.setCenter(new LatLng(mChoosePetLocation.getLat(), mChoosePetLocation.getLng()));
                        }
                        // Halfway through, at step 16, the second ripple is (re)started so that
                        // the two pulses interleave.
                        if (radius == 16) {
                            removeCircle2();
                            addCircle2();
                        }
                    }
                });
            }

            @Override
            public void onComplete(final Circle circle) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On completion the ripple replaces itself with a new one, so it keeps
                        // pulsing until removeCircle is called without a following addCircle.
                        removeCircle();
                        addCircle();
                    }
                });
            }
        });
        AsyncExecutor.getInstance().execute(mAddCircleRunnable);
    }

    private void addCircle2() {
        // Same as addCircle, except that the second ripple does not start another ripple at step
        // 16 and only restarts itself when it completes.
        if (mChoosePetLocation == null) {
            return;
        }
        Circle circle = mAMap.addCircle(new CircleOptions()
                .center(new LatLng(mChoosePetLocation.getLat(), mChoosePetLocation.getLng()))
                .radius(0)
                .strokeWidth(0)
                .fillColor(Color.argb(32, 0, 74, 255)));
        mAddCircleRunnable2 = new LocationAddCircleRunnable(circle);
        mAddCircleRunnable2.setOnAddCircleCallback(new LocationAddCircleRunnable.OnAddCircleCallback() {
            @Override
            public void onStart(final Circle circle) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        circle.setRadius(CIRCLE_RADIUS);
                        if (mChoosePetLocation != null) {
                            circle.setCenter(new LatLng(mChoosePetLocation.getLat(), mChoosePetLocation.getLng()));
                        }
                    }
                });
            }

            @Override
            public void onNext(final Circle circle, final int radius) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        circle.setRadius(CIRCLE_RADIUS * radius);
                        circle.setFillColor(Color.argb(32 - radius, 0, 74, 255));
                        if (mChoosePetLocation != null) {
                            circle.setCenter(new LatLng(mChoosePetLocation.getLat(), mChoosePetLocation.getLng()));
                        }
                    }
                });
            }

            @Override
            public void onComplete(final Circle circle) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeCircle2();
                        addCircle2();
                    }
                });
            }
        });
        AsyncExecutor.getInstance().execute(mAddCircleRunnable2);
    }

    private void addUserLocationMarket(final ClientLatLng clientLatLng) {
        // Mirrors the pet pin logic for the user: a centred dot plus the account avatar pin. The
        // avatar is downloaded once and then cached in mBitmapDescriptorUser. Every draw pans the
        // camera to the user over 300 ms and then zooms to 17. The work waits 300 ms if another
        // pan is running.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mUserPointMarker != null) {
                    mUserPointMarker.remove();
                }
                //mark Point
                MarkerOptions pointOptions = new MarkerOptions();
                pointOptions.position(new LatLng(clientLatLng.latitude, clientLatLng.longitude));
                pointOptions.anchor(0.5f, 0.5f);
                pointOptions.icon(BitmapDescriptorFactory.fromResource(
                        R.drawable.location_marker_user_drop));
                mUserPointMarker = mAMap.addMarker(pointOptions);
                //end Point
                final MarkerOptions locationMarkerOptions = new MarkerOptions();
                locationMarkerOptions.position(new LatLng(clientLatLng.latitude, clientLatLng.longitude));
                locationMarkerOptions.anchor(0.5f, 1.0f);
                if (mBitmapDescriptorUser == null) {
                    registController(PictureController.getInstance().downloadPicToCircularBitmap(
                            getLoginAccount(),
                            getLoginAccount().getSmallIconUri().toString(),
                            new Listener<Bitmap>() {
                                @Override
                                public void onNext(Controller controller, Bitmap result) {
                                    Bitmap bitmap = BitmapUtils.montageBitmapWithBottomHorizontalCenter(result,
                                            mBitmapDrawableUser.getBitmap(), 3);
                                    if (bitmap != null) {
                                        mBitmapDescriptorUser = BitmapDescriptorFactory.fromBitmap(bitmap);
                                    } else {
                                        mBitmapDescriptorUser = BitmapDescriptorFactory.fromBitmap(result);
                                    }
                                    locationMarkerOptions.icon(mBitmapDescriptorUser);
                                    if (mUserMarker != null) {
                                        mUserMarker.remove();
                                    }
                                    mUserMarker = mAMap.addMarker(locationMarkerOptions);
                                    // Set before the pan so that a marker redraw arriving during
                                    // the 300 ms is posted late. Both onFinish and onCancel clear
                                    // it.
                                    isMoveAnimation = true;
                                    mAMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(clientLatLng
                                            .latitude, clientLatLng.longitude)), 300,
                                            new AMap.CancelableCallback() {
                                                @Override
                                                public void onFinish() {
                                                    isMoveAnimation = false;
                                                    mAMap.animateCamera(CameraUpdateFactory.zoomTo(17));
                                                }

                                                @Override
                                                public void onCancel() {
                                                    isMoveAnimation = false;
                                                    mAMap.animateCamera(CameraUpdateFactory.zoomTo(17));
                                                }
                                            });
                                }
                            }));
                } else {
                    locationMarkerOptions.icon(mBitmapDescriptorUser);
                    if (mUserMarker != null) {
                        mUserMarker.remove();
                    }
                    mUserMarker = mAMap.addMarker(locationMarkerOptions);
                    isMoveAnimation = true;
                    mAMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(clientLatLng
                            .latitude, clientLatLng.longitude)), 300, new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            isMoveAnimation = false;
                            mAMap.animateCamera(CameraUpdateFactory.zoomTo(17));
                        }

                        @Override
                        public void onCancel() {
                            isMoveAnimation = false;
                            mAMap.animateCamera(CameraUpdateFactory.zoomTo(17));
                        }
                    });
                }
            }
        }, isMoveAnimation ? 300 : 0);
    }

    @Override
    protected void onSafeRelease() {
        // Undoes what onSafePostCreate and later calls set up: closes dialogs, drops the pending
        // 30 s toast, recycles both cached pins, cancels both requests, stops both ripples, ends
        // the device session and unsubscribes from both event buses.
        super.onSafeRelease();
        getDialogModule().dismissDialog();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mLastChooseBitmapDescriptorPet != null) {
            mLastChooseBitmapDescriptorPet.recycle();
        }
        if (mBitmapDescriptorUser != null) {
            mBitmapDescriptorUser.recycle();
        }
        cancelController(mGetPetLocationController);
        cancelController(mGetPetsLocationController);
        removeCircle();
        removeCircle2();
        HardwareManager.getInstance().stopLocation();
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
        EventBusUtil.getInstance().getMessageEventBus().unregister(this);
    }

    /**
     * Redraws without moving the camera when isAnim is false. Passing true to setPowerIcon keeps
     * the battery indicator from being hidden on data that is not fresh.
     */
    private void updatePetLocation(boolean isAnim) {
        addPetLocationMarket(isAnim);
        setBottomView();
        setPowerIcon(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SocketLocationUpdateEvent event) {
        if (event != null && event.petLocationBean != null) {
            if (mChoosePet.id == event.petLocationBean.petId) {
                mChoosePetLocation = event.petLocationBean;
                LogUtils.e("wrh", "SocketLocationUpdateEvent--->isNewData: " + mChoosePetLocation.isNewdata());
                if (!mIsShowRealTimeLocation) {
                    mIsShowRealTimeLocation=true;
                    ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_1544));
                }
                updatePetLocation(false);
            }
        }
    }

    /**
     * Builds pet rows from mAllPetList, reusing recycled views through the tag-stored holder.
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
            PetViewHolder holder = null;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.activity_public_share_pet_list_item,
                        parent, false);
                holder = new PetViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PetViewHolder) convertView.getTag();
            }
            PetBean pet = mAllPetList.get(position);
            holder.icon.setImageURI(pet.getBigIconUri());

            // Selection here is by id. The selected pet's icon gets the drawable overlay with
            // circular rounding and a visible check mark, while other pets get rounding only.
            if (mChoosePet != null && mChoosePet.id == pet.id) {
                holder.icon.setDraweeHierarchy(R.drawable.cc507daf, RoundingParams.asCircle());
                holder.selectView.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setDraweeHierarchy(0, RoundingParams.asCircle());
                holder.selectView.setVisibility(View.GONE);
            }
            holder.name.setText(pet.name);
            return convertView;
        }
    }

    /**
     * Caches the three row views so that findViewById runs only when a row is first inflated.
     */
    private class PetViewHolder {

        public FrescoImageView icon;
        public TextView name;
        public ImageView selectView;

        public PetViewHolder(View root) {
            icon = (FrescoImageView) root.findViewById(R.id.icon);
            name = (TextView) root.findViewById(R.id.name);
            selectView = (ImageView) root.findViewById(R.id.pet_select);
        }
    }

    @Override
    public void onSafeResume() {
        super.onSafeResume();
        mMapView.onResume();
    }

    @Override
    public void onSafePause() {
        super.onSafePause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onSafeDestroy() {
        super.onSafeDestroy();
        mMapView.onDestroy();
    }

    private void showBottomview() {
        // Rotates the arrow back and slides the bottom panel up by the address section's measured
        // height over 150 ms, reversing hideBottomview.
        ObjectAnimator.ofFloat(mLocationArrowIcon, "rotation", 180, 0).setDuration(150).start();
        ObjectAnimator.ofFloat(mBottomLayout, "translationY",
                mAddressLayout.getMeasuredHeight(),
                0).setDuration(150).start();
    }

    private void hideBottomview() {
        ObjectAnimator.ofFloat(mLocationArrowIcon, "rotation", 0, 180).setDuration(150).start();
        // Slides the panel down by exactly the address section's measured height, so only that
        // section moves off screen. The listener attached below has empty callbacks.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mBottomLayout, "translationY",
                0, mAddressLayout.getMeasuredHeight());
        objectAnimator.setDuration(150);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }
}
