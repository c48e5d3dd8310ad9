/*
 * Shows where a pet has been on a chosen day, as a track on an AMap map, and can play that track
 * back. On view creation it reads the pet list from the arguments and builds the title bar, map,
 * pet picker and date pager. It then selects the pet last chosen for the logged-in account and
 * loads that pet's locations for mSelectTime. Each load removes the previous overlays, puts a
 * pet-icon marker on the first point, and draws a line with start and end markers when there are
 * two or more points. Playback runs a TrackRunnable on AsyncExecutor, which reads the marker and
 * line through callbacks and reports its start, pause and stop back to the UI thread. The last
 * request controllers are kept so that a newer request, or release, cancels the older one.
 */
package callara.client.android.petstar.ui.hardware.beibei;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.PetBean;
import callara.client.android.library.bean.TrackLocationBean;
import callara.client.android.library.controller.HardwareController;
import callara.client.android.library.controller.PictureController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.LocationsBean;
import callara.client.android.library.location.ClientLatLng;
import callara.client.android.library.statistics.HardwareStatistics;
import callara.client.android.library.store.local.sharepre.HardwarePreferencesStore;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.module.LocationModule;
import callara.client.android.petstar.ui.hardware.beibei.manager.TrackRunnable;
import callara.client.android.petstar.ui.hardware.beibei.view.DateSwitchViewPager;
import callara.client.android.uilibrary.publicview.PetListSlideView;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnClickListener;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.BitmapUtils;
import callara.client.android.utils.LogUtils;
import callara.client.android.utils.ScreenUtils;
import callara.client.android.utils.TimeUtils;
import callara.client.android.utils.executor.AsyncExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * The pet list, selected pet and selected day are shared by every load, so a change to any of them
 * must end in getPetLocationList to keep the map in step.
 */
public class HardwareTrackAMapFragment extends PetstarFragment {

    /**
     * Root of the inflated layout; every findViewById in this class goes through it.
     */
    private View mFragmentView;

    private TitleBar mTitleBar;
    private FrescoImageView mPublicPetIcon;
    private PetListSlideView mPetChoiceView;

    private MapView mMapView;
    /**
     * Replaced in initBundle by the "pets" argument, which may be null; an empty or null list
     * finishes the activity.
     */
    private List<PetBean> mAllPetList = new ArrayList<>();
    /**
     * The pet whose track is shown; every request uses its id, and selectPet changes it only when
     * the id differs.
     */
    private PetBean mChoosePet;

    private AMap mAMap;

    //用于取消获取宠物数据接口
    private Controller mLastController;

    private DateSwitchViewPager mDateSwitchViewPager;
    /**
     * Day whose track is loaded; set by the date pager, by the calendar result, or reset to the
     * start of today when another pet is picked. It starts at the current moment.
     */
    private long mSelectTime = System.currentTimeMillis();

    /**
     * Loaded in onSafeViewCreated; its bitmap is montaged with the pet icon in setPetMarker, so it
     * must exist before any location result arrives.
     */
    private BitmapDrawable mBitmapDrawableBlue;

    //用于取消获取宠物位置信息接口
    private Controller mLastGetPetLocationController;

    private LayoutInflater mLayoutInflater;

    /**
     * The three markers are created on first use, then only moved with setPosition, and are
     * removed and nulled at the start of every new location request.
     */
    private Marker mPetMarker;
    private Marker mMarkerStart;
    private Marker mMarkerEnd;

    /**
     * Line through all points of the day; it stays null until a day with at least two points has
     * been drawn.
     */
    private Polyline mPolyline;
    private ImageView mTrackIcon;
    private TextView mTrackText;
    private View mTrackLayout;

    /**
     * Created in track() and reused to resume after a pause; stopDraw drops it, so the next play
     * builds a new one.
     */
    private TrackRunnable mTrackRunnable;

    /**
     * Points of the loaded day in the order received: index 0 is the start and the last index the
     * end. It is cleared at the start of each request and refilled only on success.
     */
    private final List<TrackLocationBean> mTrackList = new ArrayList<>();

    /**
     * No arguments are set here; initBundle needs a "pets" entry or the hosting activity is
     * finished.
     */
    public static HardwareTrackAMapFragment newInstance() {
        return new HardwareTrackAMapFragment();
    }

    /**
     * Inflates the track layout without attaching it to the container; the returned root is kept
     * for every later view lookup.
     */
    @Override
    public View onSafeCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        mFragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_track_amap,
                null, false);
        return mFragmentView;
    }

    /**
     * The order matters. initBundle must fill mAllPetList before initTitleBar checks its size and
     * initView hands it to the picker. initView must create the date pager and the track layout
     * before selectPet starts a load whose callbacks use them. The blue drawable must be loaded
     * before an icon download completes.
     */
    @Override
    public void onSafeViewCreated(View view, Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        // Registered before any load, because handleNoData asks getLocationModule() for the client
        // position.
        registerModule(LocationModule.class);
        initBundle();
        initTitleBar();
        initMapView(savedInstanceState);
        initView();
        mBitmapDrawableBlue = (BitmapDrawable) ContextCompat.getDrawable(BaseApplication.app,
                R.drawable.location_marker_bg_blue);
        selectPet(initSelectPet());
    }

    /**
     * Finishing the activity does not return from the view setup; the later init steps still run
     * with whatever list is present.
     */
    private void initBundle() {
        Bundle mBundle = getArguments();

        if (mBundle != null) {
            // Unchecked cast: the argument is expected to be a serializable list of PetBean.
            mAllPetList = (List<PetBean>) mBundle.getSerializable("pets");
        }

        if (mAllPetList == null || mAllPetList.isEmpty()) {
            getActivity().finish();
        }
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) mFragmentView.findViewById(R.id.titleBar);
        mTitleBar.setLeftViewIsBack();
        mTitleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                getActivity().finish();
            }
        });
        mPublicPetIcon = (FrescoImageView) mFragmentView.findViewById(R.id.public_pet_icon);
        // With a single pet, the picker indicator is hidden and the icon gets no click listener,
        // so the picker can never be opened.
        if (mAllPetList.size() == 1) {
            mFragmentView.findViewById(R.id.choice_pet_point).setVisibility(View.INVISIBLE);
        } else {
            mFragmentView.findViewById(R.id.choice_pet_point).setVisibility(View.VISIBLE);
            mPublicPetIcon.setOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View view) {
                    switchPetsListShown();
                }
            });
        }
        mTitleBar.setRightView(PetStringUtil.getString(R.string.pet_text_377));
        // Opens the calendar for the current pet and day; the picked day comes back in
        // onSafeActivityResult under REQUEST_CALENDAR. This needs mChoosePet, which is set during
        // view creation.
        mTitleBar.setRightViewOnClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View v) {
                PetCalendarActivity
                        .launchForTrack(getActivity(), mChoosePet.id, mSelectTime, HardwareTrackActivity.REQUEST_CALENDAR);
                HardwareStatistics.addStatisticEvent(HardwareStatistics.HARDWARE_TRACK_DATE);
            }
        });
    }

    /**
     * MapView.onCreate must receive the saved state here; the remaining MapView lifecycle calls
     * are forwarded in the resume, pause, save-state and destroy callbacks below. When getMap
     * returns null, the map settings are skipped.
     */
    private void initMapView(Bundle savedInstanceState) {
        mMapView = (MapView) mFragmentView.findViewById(R.id.mapview);
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        mAMap = mMapView.getMap();
        if (mAMap != null) {
            //默认的是1，就是在所有的MarkView之上，如果等于2的作用是压在所有的文字等覆盖图层上
            mAMap.setMapTextZIndex(2);
            mAMap.setMyLocationEnabled(false);
            mAMap.getUiSettings().setMyLocationButtonEnabled(false);
            mAMap.getUiSettings().setZoomControlsEnabled(false);
            mAMap.getUiSettings().setCompassEnabled(false);
            mAMap.setMyLocationType(1);
            mAMap.setMapType(AMap.MAP_TYPE_NORMAL);//设置地图模式为标准模式
        }
    }

    private void initView() {
        mPetChoiceView = (PetListSlideView) mFragmentView.findViewById(R.id.pet_choice_view);
        mPetChoiceView.setPetList(mAllPetList);
        // Picking a pet resets the date only when the pet actually changes; picking the shown pet
        // again keeps the day and, because selectPet ignores an equal id, starts no new load.
        mPetChoiceView.setOnPetClickListener(new PetListSlideView.OnPetSlideListener() {
            public void onPetClick(PetBean pet) {
                if (pet != null) {
                    // Example: with pet 7 shown, picking pet 9 moves mSelectTime to the start of
                    // today before selectPet loads pet 9; picking pet 7 again skips both steps.
                    if (mChoosePet == null || pet.id != mChoosePet.id) {
                        mSelectTime = TimeUtils.getDayMills(System.currentTimeMillis());
                        mDateSwitchViewPager.refreshSelect(mSelectTime);
                    }
                    selectPet(pet);
                    // Runs on every pet click, including a click on the pet already shown.
                    mDateSwitchViewPager.reInit();
                }
            }

            public boolean isPetSelect(PetBean pet) {
                return false;
            }

            @Override
            public void onShow() {

            }

            // When the picker closes, the title text is hidden again and the pet icon returns in
            // its place.
            @Override
            public void onDismiss() {
                mTitleBar.setTitleViewIsGone();
                mPublicPetIcon.setVisibility(View.VISIBLE);
            }
        });

        mTrackIcon = (ImageView) mFragmentView.findViewById(R.id.track_icon);
        mTrackText = (TextView) mFragmentView.findViewById(R.id.track_text);
        mTrackLayout = mFragmentView.findViewById(R.id.track_layout);

        // The button acts only once a line and a pet marker exist, meaning a day with at least two
        // points whose icon download has finished. A running, unpaused playback is paused; in any
        // other state track() starts or resumes it.
        mTrackLayout.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                if (mPolyline != null && mPetMarker != null) {
                    if (mTrackRunnable != null && !mTrackRunnable.isStop() && !mTrackRunnable
                            .isPause()) {
                        mTrackRunnable.pauseDraw();
                    } else {
                        track();
                    }
                    HardwareStatistics.addStatisticEvent(HardwareStatistics.HARDWARE_LOCATION_TRACK_PLAY);
                }
            }
        });

        mDateSwitchViewPager = (DateSwitchViewPager) mFragmentView.findViewById(R.id.date_switch);
        // The pager starts on the start of today, matching the reset used when switching pets.
        mDateSwitchViewPager.refreshSelect(TimeUtils.getDayMills(System.currentTimeMillis()));
        mDateSwitchViewPager.setOnDateSelectListener(new DateSwitchViewPager.DateListener() {
            @Override
            public void onDateSelect(long timeMills) {
                selectDate(timeMills);
            }

            // Each pager page, as it is built, asks for the days in its range that have data.
            @Override
            public void onViewInstantiate(DateSwitchViewPager.SimpleCalendarPageHolder view,
                    long startTimeMills, long endTimeMills) {
                loadDateTrackData(view, startTimeMills, endTimeMills);
            }
        });

        // The picker starts hidden until the title icon is tapped.
        mPetChoiceView.dismiss();
    }

    /**
     * Used when there is no track to show. The camera pans to the client position over 300 ms and
     * zooms to level 18 only after the pan finishes; a cancelled pan skips the zoom. A null
     * position changes nothing, and isCache is not used here.
     */
    @Override
    public void onGetClientLocation(ClientLatLng latLng, boolean isCache) {
        super.onGetClientLocation(latLng, isCache);
        if (latLng != null) {
            mAMap.animateCamera(
                    CameraUpdateFactory.changeLatLng(
                            new LatLng(latLng.latitude, latLng.longitude)), 300,
                    new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            mAMap.animateCamera(CameraUpdateFactory.zoomTo(18));
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    /**
     * Shows the pet's big icon in the title bar in place of the title text and clears the title
     * bar's click handler; a null pet is ignored.
     */
    public void refreshDefaultPetIcon(PetBean pet) {
        if (pet != null) {
            mPublicPetIcon.setVisibility(View.VISIBLE);
            mPublicPetIcon.setImageURI(pet.getBigIconUri());
            mTitleBar.setTitleViewIsGone();
            mTitleBar.setOnClickListener(null);
        }
    }

    /**
     * Toggles the picker between shown and hidden.
     */
    private void switchPetsListShown() {
        if (!mPetChoiceView.isShowing()) {
            mPetChoiceView.show();
        } else {
            mPetChoiceView.dismiss();
        }
    }

    /**
     * Returns the stored pet if it is still in the list, otherwise the first pet; -1 means no pet
     * was stored. Example: stored id 42 with pets [7, 9] gives pet 7. The list must be non-empty,
     * since get(0) throws on an empty list.
     */
    private PetBean initSelectPet() {
        PetBean mSelectPet = null;
        long mClientId = HardwarePreferencesStore.getLastChoiceTrackPet(getLoginAccount());
        if (mClientId != -1) {
            for (PetBean pet : mAllPetList) {
                if (pet.id == mClientId) {
                    mSelectPet = pet;
                    return mSelectPet;
                }
            }
            mSelectPet = mAllPetList.get(0);
        } else {
            mSelectPet = mAllPetList.get(0);
        }
        return mSelectPet;
    }

    /**
     * A pet with the same id as the shown one is ignored. Otherwise it is stored per account, so
     * the next visit reopens it, and its track is loaded for the current mSelectTime, which this
     * method does not change.
     */
    private void selectPet(PetBean pet) {
        if (pet != null && (mChoosePet == null || pet.id != mChoosePet.id)) {
            mChoosePet = pet;
            refreshDefaultPetIcon(mChoosePet);
            mPetChoiceView.dismiss();
            HardwarePreferencesStore.saveLastChoiceTrackPet(getLoginAccount(), mChoosePet.id);
            getPetLocationList();
        }
    }

    /**
     * Cancels any running location request first, so only the newest pet and day can reach the
     * map.
     */
    private void getPetLocationList() {
        cancelController(mLastGetPetLocationController);
        registController(HardwareController.getInstance()
                .getPetLocationList(getLoginAccount(), mChoosePet.id, mSelectTime,
                        new Listener<LocationsBean>() {
                            @Override
                            public void onStart(Controller controller) {
                                // The controller is known only once the request starts; dismissing
                                // the progress dialog uses it to cancel the request.
                                mLastGetPetLocationController = controller;
                                getDialogModule().showProgressDialog(
                                        PetStringUtil.getString(R.string.pet_text_1207),
                                        new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                cancelController(mLastGetPetLocationController);
                                            }
                                        });
                                // The list is cleared before stopDraw, so stopDraw does not put
                                // the marker back at the old day's first point. All overlays are
                                // then removed, so the old day's drawing never mixes with the new
                                // one.
                                mTrackList.clear();
                                stopDraw();
                                if (mPetMarker != null) {
                                    mPetMarker.remove();
                                    mPetMarker = null;
                                }
                                if (mPolyline != null) {
                                    mPolyline.remove();
                                    mPolyline = null;
                                }
                                if (mMarkerStart != null) {
                                    mMarkerStart.remove();
                                    mMarkerStart = null;
                                }
                                if (mMarkerEnd != null) {
                                    mMarkerEnd.remove();
                                    mMarkerEnd = null;
                                }
                            }

                            @Override
                            public void onNext(Controller controller, LocationsBean locationsBean) {
                                // On success the saved controller is dropped and the list
                                // refilled. A non-empty day shows the play button, places the pet
                                // at the first point and draws the line; an empty day goes to
                                // handleNoData.
                                mLastGetPetLocationController = null;
                                getDialogModule().dismissDialog();
                                mTrackList.clear();
                                mTrackList.addAll(locationsBean.getTrackLocationList());
                                if (!mTrackList.isEmpty()) {
                                    mTrackLayout.setVisibility(View.VISIBLE);
                                    setPetMarker(mTrackList.get(0));
                                    setPolyline();
                                } else {
                                    handleNoData();
                                }
                            }

                            @Override
                            public void onError(Controller controller, ClientException e) {
                                // An error is treated like an empty day, and the error detail is
                                // also shown as a toast.
                                mLastGetPetLocationController = null;
                                getDialogModule().dismissDialog();
                                handleNoData();
                                ToastUtils.show(getContext(), e.getDetail());
                            }
                        }));
    }

    /**
     * The pet marker appears only after the small icon has been downloaded as a circular bitmap,
     * so it lags behind the line. The first result creates the marker, later calls only move it,
     * and bean is captured for use when the download completes.
     */
    private void setPetMarker(final TrackLocationBean bean) {
        registController(PictureController.getInstance()
                .downloadPicToCircularBitmap(getLoginAccount(),
                        mChoosePet.getSmallIconUri().toString(), new Listener<Bitmap>() {
                            @Override
                            public void onNext(Controller controller, Bitmap bitmap) {
                                if (mPetMarker == null) {
                                    MarkerOptions options = new MarkerOptions();
                                    // If the montage with the blue background returns null, the
                                    // plain circular icon is used instead. The anchor centres the
                                    // icon on the point.
                                    Bitmap finalBitmap = BitmapUtils
                                            .montageBitmapWithBottomHorizontalCenter(bitmap,
                                                    mBitmapDrawableBlue.getBitmap(), 25);
                                    if (finalBitmap != null) {
                                        options.icon(BitmapDescriptorFactory.fromBitmap(finalBitmap));
                                    } else {
                                        options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                    }
                                    options.anchor(0.5f, 0.5f);
                                    options.position(bean.getLatLng());
                                    mPetMarker = mAMap.addMarker(options);
                                } else {
                                    mPetMarker.setPosition(bean.getLatLng());
                                }
                            }
                        }));
    }

    /**
     * The line and the start and end markers were already removed when the request started; here
     * the play button is hidden, the pet marker removed, and the client position requested so the
     * camera has somewhere to go.
     */
    private void handleNoData() {
        mTrackLayout.setVisibility(View.INVISIBLE);
        if (mPetMarker != null) {
            mPetMarker.remove();
            mPetMarker = null;
        }

        getLocationModule().getClientLocation(true, false, true, true);
    }

    /**
     * The range is sent as one "min,max" string, e.g. 1000 and 2000 become "1000,2000". Each new
     * page cancels the previous history request. Both the cached and the fresh result are bound to
     * the page holder, and an error shows a toast.
     */
    private void loadDateTrackData(
            final DateSwitchViewPager.SimpleCalendarPageHolder view, long minTimeMills,
            long maxTimeMills) {
        cancelController(mLastController);
        registController(mLastController = HardwareController.getInstance()
                .getSportsHistory(getLoginAccount(), mChoosePet.id,
                        minTimeMills + "," + maxTimeMills,
                        new Listener<List<Long>>() {
                            @Override
                            public void onCacheComplete(Controller controller, List<Long> time) {
                                view.bindData(time);
                            }

                            @Override
                            public void onNext(Controller controller, List<Long> time) {
                                view.bindData(time);
                            }

                            @Override
                            public void onError(Controller controller, ClientException exception) {
                                ToastUtils.show(getContext(), exception.getDetail());
                            }
                        }));
    }

    /**
     * Any date chosen in the pager becomes the selected day and reloads the track for the current
     * pet.
     */
    private void selectDate(long timeMills) {
        mSelectTime = timeMills;
        getPetLocationList();
    }

    /**
     * 绘制路径
     */
    private void setPolyline() {
        if (mTrackList.size() < 2) {
            mAMap.animateCamera(
                    CameraUpdateFactory.changeLatLng(mTrackList.get(0).getLatLng()), 300,
                    new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            mAMap.animateCamera(CameraUpdateFactory.zoomTo(16));
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } else {
            // With two or more points, the start marker goes on index 0 and the end marker on the
            // last index; e.g. with 3 points, indexes 0 and 2.
            if (mMarkerStart == null) {
                MarkerOptions markerOptionsStart = new MarkerOptions();
                markerOptionsStart.position(mTrackList.get(0).getLatLng());
                markerOptionsStart
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.track_start));
                mMarkerStart = mAMap.addMarker(markerOptionsStart);
            } else {
                mMarkerStart.setPosition(mTrackList.get(0).getLatLng());
            }

            //构建折线对象
            if (mPolyline == null) {
                PolylineOptions polylineOptions = new PolylineOptions();
                // The line is created once with its width, geodesic flag and colour; setPoints
                // then replaces all of its points on each load.
                mPolyline = mAMap.addPolyline(
                        polylineOptions.width(8).geodesic(true)
                                .color(Color.argb(255, 87, 136, 254)));

            }
            //build构建自己的形状，需要知道，经纬度
            List<LatLng> list = new ArrayList<>();
            for (TrackLocationBean trackLocationBean : mTrackList) {
                list.add(trackLocationBean.getLatLng());
            }
            mPolyline.setPoints(list);
            LogUtils.e("wrh", mPolyline.getPoints().isEmpty());

            if (mMarkerEnd == null) {
//绘制结束点
                MarkerOptions markerOptionsEnd = new MarkerOptions();
                markerOptionsEnd.position(mTrackList.get(mTrackList.size() - 1).getLatLng());
                markerOptionsEnd.icon(BitmapDescriptorFactory.fromResource(R.drawable.track_end));
                mMarkerEnd = mAMap.addMarker(markerOptionsEnd);
            } else {
                mMarkerEnd.setPosition(mTrackList.get(mTrackList.size() - 1).getLatLng());
            }

            // The bounds hold every point, and moveCamera jumps without animation to fit them with
            // 48 dp of padding on each side.
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (TrackLocationBean trackLocationBean : mTrackList) {
                boundsBuilder.include(trackLocationBean.getLatLng());
            }
            mAMap.moveCamera(CameraUpdateFactory
                    .newLatLngBounds(boundsBuilder.build(), ScreenUtils.dp2px(getContext(), 48)));
        }
    }

    /**
     * The runnable and its callbacks are built once; each call submits the same runnable again,
     * which also resumes a paused playback.
     */
    private void track() {

        if (mTrackRunnable == null) {
            mTrackRunnable = new TrackRunnable();
            mTrackRunnable.setOnTrackRunnableListener(
                    new TrackRunnable.OnTrackRunnableCallback() {
                        @Override
                        public void onStart() {
                            // The callbacks come from the executor's thread, so every UI change is
                            // posted with runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setTrackIcon(false);
                                }
                            });
                        }

                        @Override
                        public void onStop() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setTrackIcon(true);
                                    // When playback stops, the pet marker is moved back to the
                                    // first point of the day.
                                    if (!mTrackList.isEmpty()) {
                                        setPetMarker(mTrackList.get(0));
                                    }
                                }
                            });

                        }

                        @Override
                        public void onPause() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setTrackIcon(true);
                                }
                            });
                        }

                        @Override
                        public Marker getPetMarker() {
                            // The marker and line are read at call time, so the runnable always
                            // gets the current overlays.
                            return mPetMarker;
                        }

                        @Override
                        public Polyline getPolyline() {
                            return mPolyline;
                        }
                    });
        }

        AsyncExecutor.getInstance().execute(mTrackRunnable);

    }

    /**
     * Stops and discards the runnable, resets the button to its idle look and returns the pet
     * marker to the first point when points exist. It is called when a request starts, on stop and
     * on release.
     */
    private void stopDraw() {
        if (mTrackRunnable != null) {
            mTrackRunnable.stopDraw();
            mTrackRunnable = null;
        }
        setTrackIcon(true);
        if (!mTrackList.isEmpty()) {
            setPetMarker(mTrackList.get(0));
        }
    }

    /**
     * true shows the idle look with the track_on background, false the playing look with
     * track_stop; the change is always posted to the UI thread, so callers on any thread can use
     * it.
     */
    private void setTrackIcon(final boolean isStop) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isStop) {
                    mTrackText.setText(PetStringUtil.getString(R.string.pet_text_1151));
                    mTrackIcon.setBackgroundResource(R.drawable.track_on);
                } else {
                    mTrackText.setText(PetStringUtil.getString(R.string.pet_text_336));
                    mTrackIcon.setBackgroundResource(R.drawable.track_stop);
                }
            }
        });

    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSafeResume() {
        super.onSafeResume();
        // The MapView must receive each lifecycle call from its host.
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSafePause() {
        super.onSafePause();
        mMapView.onPause();
    }

    @Override
    public void onSafeStop() {
        super.onSafeStop();
        // Leaving the screen ends playback; the next play starts again with a new runnable.
        stopDraw();
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // Release also cancels both pending requests, so no callback reaches the views afterwards.
        stopDraw();
        cancelController(mLastGetPetLocationController);
        cancelController(mLastController);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards the map state so that MapView.onCreate can restore it on recreation.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSafeDestroy() {
        super.onSafeDestroy();
        // Forwarded so the MapView releases its map.
        mMapView.onDestroy();
    }

    @Override
    protected void onSafeActivityResult(int requestCode, int resultCode, Intent data) {
        super.onSafeActivityResult(requestCode, resultCode, data);
        // The request code matches the one passed to launchForTrack in the title bar. The returned
        // time is cut to the start of its day; the pager's selection moves and the day's track
        // is loaded.
        if (requestCode == HardwareTrackActivity.REQUEST_CALENDAR && resultCode == 1) {
            // Result code 1 is expected to come with data holding "time"; a missing extra reads as
            // 0.
            long time = data.getLongExtra("time", 0);
            mSelectTime = TimeUtils.getDayMills(time);
            mDateSwitchViewPager.refreshSelect(mSelectTime);
            getPetLocationList();
        }
    }
}
