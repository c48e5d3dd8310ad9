/*
 * Shows nearby pet walks as clustered markers on an AMap view and marks the user's position with a
 * marker and two pulsing circles. Each location fix reaching onGetClientLocation replaces the
 * marker, pans the camera to it and zooms to 15, and only then fetches walks for the rectangle the
 * screen covers. Later camera moves fetch again when they pass the distance or zoom thresholds,
 * and each result rebuilds the cluster overlay from scratch. Tapping a cluster opens a ViewPager
 * of cards for its walks. The camera baseline, the pulse radius and the animation flag are shared
 * between the camera callbacks, the fetch and the circle animations.
 */
package callara.client.android.petstar.ui.walk;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.geocoder.RegeocodeAddress;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.bean.WalkBean;
import callara.client.android.library.controller.BusinessControllers;
import callara.client.android.library.controller.WalkPetController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.GetWalkListBean;
import callara.client.android.library.location.ClientLatLng;
import callara.client.android.library.location.ClientLocationStore;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.module.LocationModule;
import callara.client.android.petstar.ui.hardware.beibei.LocationAddCircleRunnable;
import callara.client.android.petstar.ui.person.UserSpaceActivity;
import callara.client.android.uilibrary.cluster.ClusterClickListener;
import callara.client.android.uilibrary.cluster.ClusterItem;
import callara.client.android.uilibrary.cluster.ClusterOverlay;
import callara.client.android.uilibrary.publicview.PetsIconsView;
import callara.client.android.uilibrary.publicview.UserAvatarView;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ViewUtils;
import callara.client.android.utils.LocationUtils;
import callara.client.android.utils.LogUtils;
import callara.client.android.utils.ScreenUtils;
import callara.client.android.utils.executor.AsyncExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for both cluster taps and camera moves, so every map gesture passes through
 * onCameraChange and onCameraChangeFinish here.
 */
public class WalkNearMapFragment extends PetstarFragment implements ClusterClickListener, AMap.OnCameraChangeListener {

    private AMap mAMap;
    private MapView mMapView;
    private ClusterOverlay mClusterOverlay;
    private ViewPager mViewPager;

    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Zoom level at the last radius update; 0 means no baseline yet, and it changes only when the
     * zoom moves by more than 0.3.
     */
    private float mLastLevel;
    /**
     * Camera centre of the last fetch; null until the first camera move finishes, and used as the
     * origin for the 2000 m pan test.
     */
    private LatLng mLastTarget;
    /**
     * Pending walk-list request, cancelled before each new fetch and on release so that only the
     * latest viewport's result reaches mapLoaded.
     */
    private Controller mLastController;

    /**
     * Base pulse step in metres, multiplied by the step count in the circle callbacks; it keeps
     * its initial 1 m until the zoom first changes by more than 0.3.
     */
    private float CIRCLE_RADIUS = 1f;
    private LocationAddCircleRunnable mAddCircleRunnable;
    private LocationAddCircleRunnable mAddCircleRunnable2;
    private Marker mUserPointMarker;
    /**
     * True while animateCamera runs; a location fix arriving then is delayed 300 ms.
     */
    private boolean isMoveAnimation;
    /**
     * Maximum number of walks asked for in one fetch.
     */
    private int mPageSize = 40;

    public static WalkNearMapFragment newInstance() {
        return new WalkNearMapFragment();
    }

    @Nullable
    @Override
    public View onSafeCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_walk_near_map, null, false);
    }

    @Override
    public void onSafeViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        registerModule(LocationModule.class);

        // Screen size is cached because setCircleRadius and getWalkMaps project the screen corners
        // to map coordinates.
        mScreenWidth = ScreenUtils.getScreenWidth(getContext());
        mScreenHeight = ScreenUtils.getScreenHeight(getContext());

        initMapView(view, savedInstanceState);
        initView(view);
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        getLocationModule().getClientLocation(true, false, true, true);
    }

    @Override
    public void onGetClientLocation(ClientLatLng clientLatLng, boolean force) {
        addUserLocationMarket(clientLatLng);
    }

    private void initMapView(View rootView, @Nullable Bundle savedInstanceState) {

        mMapView = (MapView) rootView.findViewById(R.id.mapview);
        // MapView must get onCreate with the saved state before getMap is used;
        // onSaveInstanceState below writes that state.
        mMapView.onCreate(savedInstanceState);

        mAMap = mMapView.getMap();
        // The map settings and the camera listener are only applied when the MapView returns a
        // map.
        if (mAMap != null) {
            mAMap.setMapTextZIndex(2);
            mAMap.setMyLocationEnabled(false);
            mAMap.getUiSettings().setMyLocationButtonEnabled(false);
            mAMap.getUiSettings().setZoomControlsEnabled(false);
            mAMap.getUiSettings().setCompassEnabled(false);
            mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            mAMap.setMapType(AMap.MAP_TYPE_NORMAL);// 矢量地图模式
            // Camera moves drive both the hiding of the card pager and the refetch of walks.
            mAMap.setOnCameraChangeListener(this);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Cards belong to the cluster that was tapped, so any camera movement hides them and
        // rewinds the pager to the first card.
        mViewPager.setVisibility(View.GONE);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        float leveltemp = mAMap.getCameraPosition().zoom;
        LogUtils.i("onCameraChangeFinish", cameraPosition.zoom + "");

        // The first finished move only records the baseline without fetching; the first fetch
        // comes from animateCamera finishing its zoom.
        if (mLastTarget != null && mLastLevel > 0) {

            // The difference is measured against mLastLevel, which moves only past 0.3, so small
            // steps add up: 15.0 to 15.2 changes nothing, and a further step to 15.4 gives 0.4,
            // resets the radius and sets mLastLevel to 15.4.
            float zoom = Math.abs(mLastLevel - leveltemp);
            if (zoom > 0.3) {
                setCircleRadius();
                mLastLevel = leveltemp;
            }

            // Walks are fetched again after a pan of more than 2000 m or a zoom change of more
            // than 0.3 levels. Smaller moves keep the current clusters. The pan counts from the
            // last fetch, the zoom from the last one that set the radius.
            if (AMapUtils.calculateLineDistance(cameraPosition.target, mLastTarget) > 2000 || zoom > 0.3) {
                getWalkMaps();
                // The pan baseline moves only when a fetch is issued.
                mLastTarget = cameraPosition.target;
            }
        } else {
            mLastLevel = leveltemp;
            mLastTarget = cameraPosition.target;
        }
    }

    private void setCircleRadius() {
        // Width in metres of the screen's top edge, divided by 6, 2 and 32 (384 in all): an edge
        // 3840 m wide gives a 10 m step, so the first circle is 160 m wide in radius at step 16,
        // when the second circle starts.
        LatLng left = mAMap.getProjection().fromScreenLocation(new Point(0, 0));
        LatLng right = mAMap.getProjection().fromScreenLocation(new Point(mScreenWidth, 0));
        CIRCLE_RADIUS = AMapUtils.calculateLineDistance(left, right) / 6 / 2 / 32;// 6个半径高度
    }

    private void initView(View rootView) {
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        mViewPager.setVisibility(View.GONE);
        final View locationMe = rootView.findViewById(R.id.location_me);
        locationMe.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // The locate button asks for a new fix; when it arrives, onGetClientLocation
                // re-centres the camera and fetches again.
                getLocationModule().getClientLocation(true, false, false, false);
            }
        });
        final View walkLayout = rootView.findViewById(R.id.walk_pet);
        walkLayout.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                ((WalkNearListActivity) getActivity()).startWalkPet();
            }
        });

    }

    private void getWalkMaps() {
        // The query rectangle is the top-left and bottom-right screen corners projected to the
        // map; it uses the full screen size, not the map view's size.
        LatLng leftTop = mAMap.getProjection().fromScreenLocation(new Point(0, 0));
        LatLng rightBottom = mAMap.getProjection().fromScreenLocation(new Point(mScreenWidth, mScreenHeight));

        ClientLatLng clientLatLng = ClientLocationStore.getInstance().getLastClientLatLng();
        // The last stored user position goes with the bounds; without a stored fix both values are
        // 0.
        long lat = clientLatLng == null ? 0 : clientLatLng.getLat();
        long lng = clientLatLng == null ? 0 : clientLatLng.getLng();

        // Cancelling first keeps a slow reply for an old viewport from replacing the newer result.
        cancelController(mLastController);
        mLastController = WalkPetController.getInstance().getWalkMaps(
                getLoginAccount(),
                doubleToLong(leftTop.latitude),
                doubleToLong(leftTop.longitude),
                doubleToLong(rightBottom.latitude),
                doubleToLong(rightBottom.longitude),
                lat,
                lng,
                mPageSize,
                new Listener<GetWalkListBean>() {
                    @Override
                    public void onNext(Controller controller, GetWalkListBean result) {
                        super.onNext(controller, result);
                        mapLoaded(result);
                    }

                });
    }

    /**
     * Degrees are scaled to millionths and truncated toward zero: 31.2304567 becomes 31230456 and
     * -122.4194155 becomes -122419415.
     */
    private long doubleToLong(double dValue) {
        return (long) (dValue * 1000000);
    }

    @Override
    public void onClick(final Marker marker, final List<ClusterItem> clusterItems) {
        // A tap on a cluster without items leaves the pager hidden.
        if (clusterItems == null || clusterItems.isEmpty()) {
            return;
        }
        mViewPager.setVisibility(View.VISIBLE);
        // A fresh adapter per tap makes the pager hold only the tapped cluster's walks, starting
        // from its first one.
        MyAdapter myAdapter = new MyAdapter(clusterItems);
        mViewPager.setAdapter(myAdapter);
        mViewPager.setCurrentItem(0);
    }

    private void mapLoaded(GetWalkListBean result) {
        // An empty or missing list returns before the overlay is touched, so the clusters already
        // on the map stay.
        if (result.walkList == null || result.walkList.isEmpty()) {
            return;
        }
        // The overlay is released and rebuilt, so walks from earlier fetches never add up with new
        // ones.
        initClusterOverlay();
        for (WalkBean walkBean : result.walkList) {
            mClusterOverlay.addClusterItem(new ClusterItem(walkBean));
        }
        // Clusters are assigned once, after all items have been added.
        mClusterOverlay.assignClusters();
        ClientLatLng clientLatLng = ClientLocationStore.getInstance().getLastClientLatLng();
        if (clientLatLng != null) {
            // After each load the user marker is replaced and both pulse circles restart at the
            // stored position.
            updateUserLocatiomMarket(clientLatLng.getLatLng());
        }
    }

    private void initClusterOverlay() {
        if (mClusterOverlay != null) {
            mClusterOverlay.release();
            mClusterOverlay = null;
        }
        // Cluster grouping size is 50 dp, converted to pixels for this screen.
        mClusterOverlay = new ClusterOverlay(mAMap, ScreenUtils.dp2px(BaseApplication.app, 50), getActivity());
        mClusterOverlay.setOnClusterClickListener(this);
    }

    /**
     * One card per walk in the tapped cluster. The view fields are overwritten by every
     * instantiateItem call, so they refer to the page being built only while that call runs.
     */
    private class MyAdapter extends PagerAdapter {

        private View mRootView;
        private UserAvatarView mUserAvatarView;
        private TextView mName;
        private TextView mAddress;
        private TextView mDistance;
        private PetsIconsView mPetsIconsView;

        private List<ClusterItem> mDataList = new ArrayList<>();

        /**
         * The items are copied, so later changes to the caller's list do not alter the pages.
         */
        public MyAdapter(List<ClusterItem> dataList) {
            if (dataList != null) {
                mDataList.clear();
                mDataList.addAll(dataList);
            }
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.walk_map_nearlist_item, container, false);
            mUserAvatarView = (UserAvatarView) view.findViewById(R.id.icon);
            mName = (TextView) view.findViewById(R.id.name);
            mAddress = (TextView) view.findViewById(R.id.address);
            mDistance = (TextView) view.findViewById(R.id.distance);
            mPetsIconsView = (PetsIconsView) view.findViewById(R.id.petsIconsView);
            mRootView = view.findViewById(R.id.root_layout);
            // Address and name widths are capped at the screen width minus 120 dp and 200 dp.
            mAddress.setMaxWidth(ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 120));
            mName.setMaxWidth(ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 200));

            final WalkBean walkBean = mDataList.get(position).getData();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
            // The card width is the screen width minus 34 dp, set in code instead of taken from
            // the layout.
            layoutParams.width = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 34);
            mRootView.setLayoutParams(layoutParams);
            mPetsIconsView.setPets(walkBean.pets);
            // mAddress is passed while it still points at this page's view, so the geocoded text
            // lands on the right card even after later pages reuse the field.
            if (TextUtils.isEmpty(walkBean.address)) {
                requestAddress(walkBean, mAddress);
            } else {
                mAddress.setText(walkBean.address);
            }

            mDistance.setText(LocationUtils.covertSelfDistance(walkBean.distance));

            final UserBean user = walkBean.user;
            // Without a user, the avatar, name and click action stay unset.
            if (user != null) {
                mUserAvatarView.setImageURI(user.getBigIconUri(), user.isAuthFlag(), user.isAuthFlagSpecial());
                mName.setText(user.getDisplayName());
                ViewUtils.setRightDrawable(mName, user.isBoy() ? R.drawable.icon_space_boy : R.drawable.icon_space_girl);

                mRootView.setOnClickListener(new OnNotFastClickListener() {
                    @Override
                    public void onSafeClickNotFast(View view) {
                        UserSpaceActivity.launch(getActivity(), user.uid, user);
                    }
                });

            }
            // PagerAdapter requires the page to be added to the container before it is returned.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Reverse-geocodes the walk's point and writes the text only into the given view;
     * walkBean.address is not filled, so the request repeats whenever the page is built again.
     */
    private void requestAddress(final WalkBean withWalkBean, final TextView addressView) {
        BusinessControllers.getInstance().getRegeocodeAddress(getLoginAccount(), withWalkBean.getLatLogPoint().getLatitude(), withWalkBean.getLatLogPoint().getLongitude(), new Listener<RegeocodeAddress>() {
            @Override
            public void onNext(Controller controller, RegeocodeAddress regeocodeAddress) {
                // A fixed fallback string is the prefix when the geocoder gives no city.
                String city = PetStringUtil.getString(R.string.pet_text_632);//没有获取到具体地址时
                if (!TextUtils.isEmpty(regeocodeAddress.getCity())) {
                    city = regeocodeAddress.getCity();
                    if (!TextUtils.isEmpty(regeocodeAddress.getDistrict())) {
                        city += regeocodeAddress.getDistrict();
                    }
                }
                if (!TextUtils.isEmpty(regeocodeAddress.getFormatAddress())) {
                    // The part of the formatted address after the city prefix is appended: with
                    // city plus district "HangzhouXihu" and formatted address
                    // "ZhejiangHangzhouXihuWensan Road", index is 8, the cut starts at 20, and the
                    // result is "HangzhouXihuWensan Road". Without a match the whole formatted
                    // address is appended.
                    int index = regeocodeAddress.getFormatAddress().indexOf(city);
                    if (index != -1) {
                        city += regeocodeAddress.getFormatAddress().substring(city.length() + index, regeocodeAddress.getFormatAddress().length());
                    } else {
                        city += regeocodeAddress.getFormatAddress();
                    }
                }
                addressView.setText(city);
            }
        });
    }

    /**
     * A null fix is ignored; during a running camera animation the update waits 300 ms, the length
     * of the pan step.
     */
    public void addUserLocationMarket(final ClientLatLng clientLatLng) {
        if (clientLatLng != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUserLocatiomMarket(clientLatLng.getLatLng());
                    animateCamera(clientLatLng.getLatLng());
                }
            }, isMoveAnimation ? 300 : 0);
        }
    }

    /**
     * Both pulses are stopped and only the first is restarted; it starts the second itself halfway
     * through. The marker is replaced rather than moved.
     */
    private void updateUserLocatiomMarket(LatLng latLng) {
        removeCircle();
        removeCircle2();
        addCircle(latLng);

        if (mUserPointMarker != null) {
            mUserPointMarker.remove();
            mUserPointMarker.destroy();
            mUserPointMarker = null;
        }
        MarkerOptions pointOptions = new MarkerOptions();
        pointOptions.position(latLng);
        pointOptions.anchor(0.5f, 0.5f);
        pointOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.walking_pet_end));
        mUserPointMarker = mAMap.addMarker(pointOptions);
    }

    /**
     * Pans over 300 ms, then zooms to 15, and fetches walks only when both steps finish; a cancel
     * at either step just clears the flag. This fetch runs regardless of the thresholds in
     * onCameraChangeFinish and does not move mLastTarget.
     */
    private void animateCamera(final LatLng latLng) {
        isMoveAnimation = true;
        mAMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng), (long) 300, new AMap.CancelableCallback() {

            @Override
            public void onFinish() {
                mAMap.animateCamera(CameraUpdateFactory.zoomTo(15.0f), new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        isMoveAnimation = false;
                        getWalkMaps();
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

    /**
     * Creates an invisible circle and lets LocationAddCircleRunnable drive it from the background
     * executor; every callback touches the map only on the UI thread.
     */
    private void addCircle(final LatLng latLng) {
        Circle circle = mAMap.addCircle(new CircleOptions()
                .center(latLng)
                .radius(0)
                .strokeWidth(0)
                .fillColor(Color.argb(48, 0, 74, 255))
        );
        mAddCircleRunnable = new LocationAddCircleRunnable(circle);
        mAddCircleRunnable.setOnAddCircleCallback(new LocationAddCircleRunnable.OnAddCircleCallback() {
            @Override
            public void onStart(final Circle circle) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // CIRCLE_RADIUS is read at every step, so a zoom change resizes a pulse
                        // already running.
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
                        // Alpha falls as the circle grows: step 0 gives 48, step 16 gives 24, step
                        // 31 gives 1.
                        circle.setFillColor(Color.argb((32 - count) * 3 / 2, 0, 74, 255));
                        circle.setCenter(latLng);

                        // At step 16 the second circle restarts, keeping two rings half a cycle
                        // apart.
                        if (count == 16) {
                            removeCircle2();
                            addCircle2(latLng);
                        }
                    }
                });
            }

            @Override
            public void onComplete(final Circle circle) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On completion the first circle restarts itself, so the pulse loops until
                        // removeCircle stops it.
                        removeCircle();
                        addCircle(latLng);
                    }
                });
            }
        });
        AsyncExecutor.getInstance().execute(mAddCircleRunnable);
    }

    /**
     * Same pulse as addCircle but without starting a partner; it loops on its own and is restarted
     * by the first circle each cycle at step 16.
     */
    private void addCircle2(final LatLng latLng) {
        Circle circle = mAMap.addCircle(new CircleOptions()
                .center(latLng)
                .radius(0)
                .strokeWidth(0)
                .fillColor(Color.argb(48, 0, 74, 255))
        );
        mAddCircleRunnable2 = new LocationAddCircleRunnable(circle);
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

    private void removeCircle() {
        // Null-checked because no pulse exists before the first location update.
        if (mAddCircleRunnable != null) {
            mAddCircleRunnable.removeCircle();
        }
    }

    private void removeCircle2() {
        if (mAddCircleRunnable2 != null) {
            mAddCircleRunnable2.removeCircle();
        }
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        if (mClusterOverlay != null) {
            mClusterOverlay.release();
        }
        removeCircle();
        removeCircle2();
        cancelController(mLastController);
    }

    @Override
    public void onSafeResume() {
        super.onSafeResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onSafePause() {
        super.onSafePause();
        if (mMapView != null) {
            mMapView.onPause();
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
