/*
 * Shows a pet walk in progress on a map: a start marker, the track line, an end marker with
 * pulsing circles, and a running clock and distance. The activity opens either with a list of
 * pets, which starts a new walk, or with a cached walk, which resumes it; otherwise it closes at
 * once. WalkPetManager owns the walk itself, and its location callback makes the screen re-read
 * the latest walk and redraw. The map view's lifecycle follows the activity's. A Timer ticks the
 * clock only while the screen is resumed, and a leaving dialog hands a valid walk to
 * WalkTrackActivity.
 */
package callara.client.android.petstar.ui.walk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.view.View;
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
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import callara.client.android.exception.ClientException;
import callara.client.android.library.bean.PetBean;
import callara.client.android.library.bean.TrackLocationBean;
import callara.client.android.library.bean.WalkBean;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.location.ClientLatLng;
import callara.client.android.library.location.ClientLocationStore;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.library.utils.PetTimeUtils;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.hardware.beibei.LocationAddCircleRunnable;
import callara.client.android.uilibrary.publicview.PetsIconsView;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.DeviceUtils;
import callara.client.android.utils.IntentUtils;
import callara.client.android.utils.LogUtils;
import callara.client.android.utils.ScreenUtils;
import callara.client.android.utils.executor.AsyncExecutor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WalkPetActivity extends PetstarActivity {
    /**
     * Intent extra key for the pet list that starts a new walk; onSafeCreate reads it together
     * with WALKPET_CACHE.
     */
    public static final String PETS = "pets";
    /**
     * Intent extra key for a WalkBean of a walk already running; when present, initData takes
     * pets, start time and track from it instead of starting fresh.
     */
    public static final String WALKPET_CACHE = "walkPetCacheBean";

    /**
     * 当前地图
     */
    private AMap mAMap;
    private TextView mPetNameView;
    private PetsIconsView mPetsIconsView;
    private TextView mTimeView;
    private TextView mDistanceView;

    private MapView mMapView;

    /**
     * Last known track point taken from the cached walk; addPolyLine draws a segment from it and
     * does nothing while it is null.
     */
    public LatLng mLastLatLng;

    private Marker mMarkerStart;
    public Marker mMarkerEnd;

    private Polyline mPolyline;

    public BitmapDescriptor mBitmapDescriptorStart;
    public BitmapDescriptor mBitmapDescriptorEnd;
    private List<PetBean> mPetList;
    private WalkBean mWalkPetCacheBean;

    /**
     * Drives the elapsed-time label; created in onSafeResume, and cancelled and nulled in
     * onSafePause so queued ticks see null and skip their update.
     */
    private Timer mTimer;

    /**
     * Screen width in pixels, set in onSafePostCreate; setCircleRadius projects it to map
     * coordinates to measure how wide the visible map is.
     */
    private int mScreenWidth;

    /**
     * Base radius in metres for one step of the circle pulse; stays 1 until the first zoom change
     * larger than 0.3 recomputes it.
     */
    private float CIRCLE_RADIUS = 1;

    /**
     * Records a choose-pet statistics event before opening; the list is cast to Serializable, so
     * the list type passed in must implement it or the cast throws.
     */
    public static void launch(Activity activity, List<PetBean> pets) {
        if (activity != null) {
            StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.WALK_CHOOSE_PET));
            activity.startActivity(new Intent(activity, WalkPetActivity.class).putExtra(PETS, (Serializable) pets));
        }
    }

    /**
     * Resumes a walk from its cached bean; unlike the pet-list launch it sends no statistics
     * event.
     */
    public static void launch(Activity activity, WalkBean walkPetCacheBean) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, WalkPetActivity.class).putExtra(WALKPET_CACHE, walkPetCacheBean));
        }
    }

    /**
     * Screen content is built only when there is something to show: a non-empty pet list or a
     * cached walk. Otherwise the activity finishes before any view or map exists.
     */
    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        mPetList = (List<PetBean>) getIntent().getSerializableExtra(PETS);
        mWalkPetCacheBean = (WalkBean)getIntent().getSerializableExtra(WALKPET_CACHE);
        if ((mPetList != null && !mPetList.isEmpty()) || mWalkPetCacheBean != null) {
            setContentView(R.layout.activity_walking_pet);
            initTitleBar();
            initView();
            initMapView(savedInstanceState);
        } else {
            finish();
        }
    }

    /**
     * Runs after onSafeCreate. It loads the marker icons before initData, because initData can
     * redraw a cached track through addStartMarket and updateEndMarket, which use these icons.
     */
    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        mScreenWidth = ScreenUtils.getScreenWidth(getContext());
        mBitmapDescriptorStart = BitmapDescriptorFactory
                .fromResource(R.drawable.walking_pet_start);
        mBitmapDescriptorEnd = BitmapDescriptorFactory
                .fromResource(R.drawable.walking_pet_end);
        initData();
        initUserLocationMarket();
    }

    private void initTitleBar() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setLeftViewIsBack();
        mTitleBar.setTitleView(PetStringUtil.getString(R.string.start_walk_pet));
        // Back only closes the screen; it does not call stopWalk, so the walk keeps running in
        // WalkPetManager. The reminder toast is shown once per account, after which the flag is
        // saved.
        mTitleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                if (!WalkPetManager.getInstance().getBackWalkpetActivityFirst(getLoginAccount())) {
                    ToastUtils.show(getActivity(), PetStringUtil.getString(R.string.back_from_walkpet_tip));
                    WalkPetManager.getInstance().saveBackWalkpetActivityIsFirst(getLoginAccount());
                }
                finish();
            }
        });
    }

    private void initView() {
        mPetsIconsView = (PetsIconsView) findViewById(R.id.petsIconsView);
        mPetNameView = (TextView) findViewById(R.id.pet_name);
        mTimeView = (TextView) findViewById(R.id.time);
        mDistanceView = (TextView) findViewById(R.id.distance);
        View locationMeView = findViewById(R.id.location_me);
        locationMeView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                initUserLocationMarket();
            }
        });
        View endView = findViewById(R.id.end);
        endView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                showStopDialog();
            }
        });
    }

    /**
     * Confirms ending the walk. Both buttons log the same WALK_STOP_TRACK event, with type 2 for
     * stopping and type 1 for continuing.
     */
    private void showStopDialog() {
        getDialogModule().showTwoButtonDialog(
                null,
                PetStringUtil.getString(R.string.stop_walk_dialog_title),
                PetStringUtil.getString(R.string.stop_walk_dialog_tip2),
                PetStringUtil.getString(R.string.stop_walk_dialog_tip),
                false,
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // 结束遛宠
                        Map<String, Object> statisticsParamsMap = new ArrayMap<>();
                        statisticsParamsMap.put("type", 2);
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.WALK_STOP_TRACK,
                                statisticsParamsMap));

                        // stopWalk returns the finished walk. A valid one opens the track summary;
                        // an invalid one is cleared from storage so it is not resumed. The screen
                        // closes in both cases, and also when the result is null.
                        WalkBean cacheBean = WalkPetManager.getInstance().stopWalk(getLoginAccount());
                        if (cacheBean != null) {
                            if (WalkPetManager.getInstance().isValidWalk(cacheBean)){
                                WalkTrackActivity.launchToFinish(getActivity(), cacheBean);
                            }else{
                                WalkPetManager.getInstance().clearLastWalkPetBean(getLoginAccount());
                            }
                        }
                        finish();
                    }
                },
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // 继续遛宠
                        Map<String, Object> statisticsParamsMap = new ArrayMap<>();
                        statisticsParamsMap.put("type", 1);
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.WALK_STOP_TRACK,
                                statisticsParamsMap));
                    }
                }
        );
    }

    /**
     * Chooses between resuming and starting. Resuming restores pets, start time and last point,
     * redraws the stored track at once, and asks the manager to continue with locationCallback.
     * Starting stamps the current time as mStartTime and hands the chosen pets to the manager.
     */
    private void initData() {
        if (mWalkPetCacheBean != null) {
            mPetList = mWalkPetCacheBean.pets;
            mStartTime = mWalkPetCacheBean.startTime;
            mLastLatLng = mWalkPetCacheBean.getLatLng();
            updataView(mWalkPetCacheBean);
            WalkPetManager.getInstance().continueStartWalk(getLoginAccount(), locationCallback);
        } else {
            mStartTime = System.currentTimeMillis();
            WalkPetManager.getInstance().startWalk(getLoginAccount(), mPetList, locationCallback);
        }
        // The name label appears only for a walk with exactly one pet; with several pets only the
        // icon row shows them.
        if (mPetList.size() == 1) {
            mPetNameView.setVisibility(View.VISIBLE);
            mPetNameView.setText(mPetList.get(0).name);
        } else {
            mPetNameView.setVisibility(View.GONE);
        }
        mPetsIconsView.setPets(mPetList);
    }

    /**
     * Checks GPS on every resume. When it is off, the dialog is posted with 500 passed alongside
     * the runnable, and its button opens the system location settings if an activity can handle
     * that intent. Otherwise it closes the dialog and shows a long toast.
     */
    private void checkIsOpenGPS() {
        if (!DeviceUtils.isOpenGPS(getActivity())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getDialogModule().showTwoButtonDialog(
                            null,
                            PetStringUtil.getString(R.string.walk_pet_gps_dialog_title),
                            PetStringUtil.getString(R.string.pet_text_195),
                            PetStringUtil.getString(R.string.pet_text_802),
                            false,
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Intent GPSIntent = IntentUtils.openGPS();
                                    if (IntentUtils.isIntentAvailable(getContext(), GPSIntent)) {
                                        startActivity(GPSIntent);
                                    } else {
                                        getDialogModule().dismissDialog();
                                        ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_1254),
                                                Toast.LENGTH_LONG);
                                    }
                                }
                            },
                            null
                    );
                }
            }, 500);
        }

    }

    /**
     * Draws one two-point segment from mLastLatLng to the given point and stores that segment in
     * mPolyline, replacing the reference to the full-track line built by updataView.
     */
    private void addPolyLine(LatLng latLng) {
        if (mLastLatLng != null) {
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.add(mLastLatLng);
            polylineOptions.add(latLng);
            mPolyline = mAMap.addPolyline(polylineOptions.
                    width(8.0F).geodesic
                    (true).color(Color.argb(255, 87, 136, 254)));
        }
    }

    /**
     * Walk start time in epoch milliseconds; the timer shows the current time minus this value, so
     * a resumed walk keeps counting from its original start.
     */
    private long mStartTime;

    /**
     * Receives location events from WalkPetManager. On a fix the screen reads the manager's stored
     * walk for the account and redraws, rather than drawing the single point it was given.
     */
    private WalkPetManager.LocationCallback locationCallback = new WalkPetManager.LocationCallback() {
        @Override
        public void onGetClientLocation(ClientLatLng clientLatLng) {
            if (clientLatLng != null) {
                updataView(WalkPetManager.getInstance().getLastWalkPetBean(getLoginAccount()));
            }
        }

        @Override
        public void onGetClientLocationError(ClientException e) {
            // A location error only warns the user when no location has ever been stored; if an
            // earlier fix exists, the error is ignored.
            ClientLatLng clientLatLng = ClientLocationStore.getInstance().getLastClientLatLng();
            if (clientLatLng == null) {
                ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_324));
            }
        }

        @Override
        public void onExcessError(WalkBean walkBean) {
            showExcessDialog(walkBean);
        }
    };


    /**
     * Redraws the whole walk from a bean, so calling it repeatedly is fine. The distance text is
     * set first, and an empty or null track stops there. The start marker always sits on the first
     * track point.
     */
    private void updataView(WalkBean walkPetCacheBean) {
        if (walkPetCacheBean != null) {
            mDistanceView.setText("" + walkPetCacheBean.walkDistance);
            List<TrackLocationBean> mTrackList = walkPetCacheBean.getTrackLocationList();
            if (mTrackList != null && !mTrackList.isEmpty()) {
                addStartMarket(mTrackList.get(0).getLatLng());
                // The track line is created once and afterwards gets its full point list replaced,
                // so repeated updates never stack duplicate lines on the map.
                if (mPolyline == null) {
                    PolylineOptions polylineOptions = new PolylineOptions();
                    for (TrackLocationBean trackLocationBean : mTrackList) {
                        polylineOptions.add(trackLocationBean.getLatLng());
                    }
                    mPolyline = mAMap.addPolyline(polylineOptions.
                            width(8.0F).geodesic
                            (true).color(Color.argb(255, 87, 136, 254)));
                } else {
                    List<LatLng> list = new ArrayList<>();
                    for (TrackLocationBean trackLocationBean : mTrackList) {
                        list.add(trackLocationBean.getLatLng());
                    }
                    mPolyline.setPoints(list);
                }
                // With two or more points the end marker moves to the last point and the pulse
                // restarts there. With exactly one point the pulse is placed on it and no end
                // marker is drawn, so start and end icons never overlap.
                if (mTrackList.size() > 1) {
                    updateEndMarket(mTrackList.get(mTrackList.size() - 1).getLatLng());
                } else if (mTrackList.size() == 1) {
                    removeCircle();
                    removeCircle2();
                    addCircle(mTrackList.get(0).getLatLng());
                }
            }
        }
    }

    /**
     * Shown when the manager reports an over-limit walk. The clock stops first so time stops
     * advancing behind the dialog, and the only button applies the same valid-or-clear rule as the
     * stop dialog before closing.
     */
    private void showExcessDialog(final WalkBean walkBean) {
        if (mTimer != null) {
            mTimer.cancel();
        }
        getDialogModule().showOneButtonDialog(
                PetStringUtil.getString(R.string.walk_pet_excess_dialog_title),
                PetStringUtil.getString(R.string.walk_pet_excess_dialog_positive),
                false,
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (walkBean != null) {
                            if (WalkPetManager.getInstance().isValidWalk(walkBean)){
                                WalkTrackActivity.launchToFinish(getActivity(), walkBean);
                            }else{
                                WalkPetManager.getInstance().clearLastWalkPetBean(getLoginAccount());
                            }
                        }
                        finish();
                    }
                }
        );
    }


    /**
     * Any older timer is cancelled first, so repeated resumes never run two tickers. The first
     * tick comes after 100 ms and then every second, and each tick moves the label update onto the
     * UI thread.
     */
    private void initTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mTimer != null && getActivity() != null) {
                            mTimeView.setText(PetTimeUtils.timeFormat8
                                    (System.currentTimeMillis() - mStartTime));
                        }
                    }
                });
            }
        };
        mTimer.schedule(timerTask, 100, 1000);
    }


    /**
     * MapView.onCreate must get the saved state before getMap is used; later lifecycle calls are
     * passed on in the resume, pause, save and destroy handlers.
     */
    private void initMapView(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.mapview);
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();// 初始化地图控制器对象

        if (mAMap != null) {
            mAMap.setMapTextZIndex(2);

            // The map's own location layer, location button, zoom buttons and compass are turned
            // off; the user's position comes from ClientLocationStore and the locate-me button
            // instead.
            mAMap.setMyLocationEnabled(false);
            mAMap.getUiSettings().setMyLocationButtonEnabled(false);
            mAMap.getUiSettings().setZoomControlsEnabled(false);
            mAMap.getUiSettings().setCompassEnabled(false);
            mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            mAMap.setMapType(AMap.MAP_TYPE_NORMAL);
            // Watches zoom so the pulse circles keep about the same size on screen.
            mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

                // Zoom level after the previous camera move; 0 until the first move finishes, so
                // the first change only records a value.
                public float mLastZoom;

                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    if (cameraPosition != null) {
                        LogUtils.i("onCameraChangeFinish", "" + cameraPosition.zoom);
                        // Radius is recomputed only when zoom moved by more than 0.3 levels, for
                        // example from 16 to 17. A small pan with unchanged zoom does not
                        // recompute it.
                        float zoom = Math.abs(mLastZoom - cameraPosition.zoom);
                        if (mLastZoom > 0 && zoom > 0.3) {
                            setCircleRadius();
                        }
                        mLastZoom = cameraPosition.zoom;
                    }
                }
            });
        }
    }

    /**
     * Measures the map width along the top screen edge in metres and divides it by 384 (6, 2 and
     * 32). A screen spanning 1920 m gives 5 m per pulse step. The value is read again on every
     * tick, so running circles resize at once.
     */
    private void setCircleRadius() {
        LatLng left = mAMap.getProjection().fromScreenLocation(new Point(0, 0));
        LatLng right = mAMap.getProjection().fromScreenLocation(new Point(mScreenWidth, 0));
        CIRCLE_RADIUS = AMapUtils.calculateLineDistance(left, right) / 6 / 2 / 32;
    }


    /**
     * Runnables driving the two staggered pulse circles; each removeCircle method stops the
     * matching one.
     */
    private LocationAddCircleRunnable mAddCircleRunnable;
    private LocationAddCircleRunnable mAddCircleRunnable2;

    /**
     * Starts the first pulse ring at the point, unless the activity is already destroyed. The
     * circle begins with radius 0 and a translucent blue fill. LocationAddCircleRunnable runs on
     * AsyncExecutor and reports steps, so every map change is sent back to the UI thread.
     */
    private void addCircle(final LatLng latLng) {
        if (isDestroyedActivity()) {
            return;
        }
        final Circle addCircle = mAMap.addCircle(new CircleOptions().center(latLng)
                .radius(0).strokeWidth(0).fillColor(Color.argb(48, 0, 74, 255)));

        mAddCircleRunnable = new LocationAddCircleRunnable(addCircle);
        mAddCircleRunnable.setOnAddCircleCallback(new LocationAddCircleRunnable.OnAddCircleCallback() {
            @Override
            public void onStart(final Circle circle) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        circle.setRadius(CIRCLE_RADIUS);
                        circle.setCenter(latLng);
                    }
                });
            }

            @Override
            public void onNext(final Circle circle, final int count) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Radius grows as step count times the base radius while the fill fades as
                        // the count rises; for example count 16 gives alpha (32 - 16) * 3 / 2 =
                        // 24.
                        circle.setRadius(CIRCLE_RADIUS * count);
                        circle.setFillColor(Color.argb((32 - count) * 3 / 2, 0, 74, 255));
                        circle.setCenter(latLng);
                        // Halfway, at step 16, a second ring starts, so two rings are always
                        // offset and a new ring appears before the old one fades out.
                        if (count == 16) {
                            removeCircle2();
                            addCircle2(latLng);
                        }
                    }
                });
            }

            // When a ring finishes, it is removed and a new one started at the same point, so the
            // pulse loops until removeCircle stops it.
            @Override
            public void onComplete(final Circle circle) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeCircle();
                        addCircle(latLng);
                    }
                });
            }
        });
        AsyncExecutor.getInstance().execute(mAddCircleRunnable);
    }

    /**
     * Second ring of the pulse, with the same growth and fade as the first. It restarts only
     * itself on completion and is started again by the first ring at each step 16.
     */
    private void addCircle2(final LatLng latLng) {
        if (isDestroyedActivity()) {
            return;
        }
        final Circle addCircle = mAMap.addCircle(new CircleOptions().center(latLng)
                .radius(0).strokeWidth(0).fillColor(Color.argb(48, 0, 74, 255)));

        mAddCircleRunnable2 = new LocationAddCircleRunnable(addCircle);
        mAddCircleRunnable2.setOnAddCircleCallback(new LocationAddCircleRunnable.OnAddCircleCallback() {
            @Override
            public void onStart(final Circle circle) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        circle.setRadius(CIRCLE_RADIUS);
                        circle.setCenter(latLng);
                    }
                });
            }

            @Override
            public void onNext(final Circle circle, final int count) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        circle.setRadius(CIRCLE_RADIUS * count);
                        circle.setFillColor(Color.argb((32 - count) * 3 / 2, 0, 74, 255));
                        circle.setCenter(latLng);

                    }
                });
            }

            @Override
            public void onComplete(final Circle circle) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeCircle2();
                        addCircle2(latLng);
                    }
                });
            }
        });
        AsyncExecutor.getInstance().execute(mAddCircleRunnable2);
    }

    /**
     * Stops and removes the first ring; does nothing if none was started. Callers also call
     * removeCircle2 so both rings move together to a new point.
     */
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

    /**
     * Frees the marker icons, stops both pulse loops so they stop restarting themselves, and
     * cancels the clock.
     */
    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        if (mBitmapDescriptorEnd != null) {
            mBitmapDescriptorEnd.recycle();
        }
        if (mBitmapDescriptorStart != null) {
            mBitmapDescriptorStart.recycle();
        }
        removeCircle();
        removeCircle2();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * The start marker is created once with its icon centred on the point by the 0.5 anchor; later
     * calls only move it.
     */
    private void addStartMarket(LatLng latLng) {
        if (mMarkerStart == null) {
            MarkerOptions markerOptions_chinese = new MarkerOptions();
            markerOptions_chinese.position(latLng);
            markerOptions_chinese.anchor(0.5f, 0.5f);
            markerOptions_chinese.icon(mBitmapDescriptorStart);
            mMarkerStart = mAMap.addMarker(markerOptions_chinese);
        } else {
            mMarkerStart.setPosition(latLng);
        }
    }

    /**
     * Moves the pulse to the new end point before placing the end marker, so the rings always
     * surround the latest position. Like the start marker, it is created once and then only moved.
     */
    private void updateEndMarket(LatLng latLng) {
        removeCircle();
        removeCircle2();
        addCircle(latLng);
        if (mMarkerEnd == null) {
            MarkerOptions markerOptions_chinese = new MarkerOptions();
            markerOptions_chinese.position(latLng);
            markerOptions_chinese.anchor(0.5f, 0.5f);
            markerOptions_chinese.icon(mBitmapDescriptorEnd);
            mMarkerEnd = mAMap.addMarker(markerOptions_chinese);
        } else {
            mMarkerEnd.setPosition(latLng);
        }
    }

    /**
     * True while the camera is animating to the user; a second locate request made during that
     * time is posted with a 300 ms delay argument instead of 0.
     */
    public boolean isMoveAnimation;

    /**
     * Centres the map on the last stored location: first a 300 ms pan, then a zoom to level 17
     * once the pan ends. The flag is cleared on every finish or cancel path. Nothing happens if no
     * location is stored.
     */
    private void initUserLocationMarket() {
        ClientLatLng clientLatLng = ClientLocationStore.getInstance().getLastClientLatLng();
        if (clientLatLng != null) {
            final LatLng latLng = clientLatLng.getLatLng();
            runOnUiThread(new Runnable() {
                                               @Override
                                               public void run() {
                                                    isMoveAnimation = true;
                            mAMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng
                                            (latLng.latitude, latLng
                                    .longitude)), 300, new AMap.CancelableCallback() {
                                @Override
                                public void onFinish() {
                                    mAMap.animateCamera(CameraUpdateFactory.zoomTo(17), new AMap.CancelableCallback() {
                                        @Override
                                        public void onFinish() {
                                            isMoveAnimation = false;
                                        }

                                        @Override
                                        public void onCancel() {
                                            isMoveAnimation = false;
                                        }
                                    });
                                }

                                @Override
                                public void onCancel() {
                                    isMoveAnimation = false;
                                }
                            });
                        }
                    }, isMoveAnimation ? 300 : 0);

            // The same stored location is also given to the walk manager, so each locate action
            // and the initial post-create call add a point to the track.
            WalkPetManager.getInstance().addNewLocation(getLoginAccount(), clientLatLng);
        }
    }

    /**
     * Each resume restarts the clock and checks GPS again, so returning from the settings screen
     * re-checks it.
     */
    @Override
    public void onSafeResume() {
        super.onSafeResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        checkIsOpenGPS();
        initTimer();
    }

    /**
     * Cancelling and nulling the timer together matters: a tick already queued on the UI thread
     * checks mTimer for null and then skips its update.
     */
    @Override
    public void onSafePause() {
        super.onSafePause();
        if (mMapView != null) {
            mMapView.onPause();
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onSafeDestroy() {
        super.onSafeDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

}
