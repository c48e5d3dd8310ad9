/*
 * Shows pet-service shops for one category on an AMap map as clusters, with the user's position
 * drawn as a marker over two pulsing circles. Shops come from fragment arguments at first, and are
 * fetched again whenever the camera settles far enough from the last fetch; each result rebuilds
 * the cluster overlay through mapLoaded. Location fixes from LocationModule update the user marker
 * and may move the camera. Tapping a cluster fills a ViewPager with one card per shop, and any
 * camera movement hides it again.
 */
package callara.client.android.petstar.ui.services.cityshop;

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

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.BusinessBean;
import callara.client.android.library.bean.BusinessListBean;
import callara.client.android.library.controller.CityServiceController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.location.ClientLatLng;
import callara.client.android.library.location.ClientLocationStore;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.module.LocationModule;
import callara.client.android.petstar.ui.hardware.beibei.LocationAddCircleRunnable;
import callara.client.android.petstar.ui.services.cityshop.cluster.ClusterClickListener;
import callara.client.android.petstar.ui.services.cityshop.cluster.ClusterItem;
import callara.client.android.petstar.ui.services.cityshop.cluster.ClusterOverlay;
import callara.client.android.support.ImageDisplayer;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.LocationUtils;
import callara.client.android.utils.ScreenUtils;
import callara.client.android.utils.executor.AsyncExecutor;
import callara.client.android.utils.java.UriUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopListMapFragment extends PetstarFragment implements ClusterClickListener, AMap.OnCameraChangeListener {

    private static final String BUSINESS_CATEGORYID = "business_categoryid";
    private static final String BUSINESS_LIST = "businessList";
    private static final String BUSINESS_CITYID = "business_cityid";
    private static final String BUSINESS_USER_LAT = "business_user_lat";
    private static final String BUSINESS_USER_LNG = "business_user_lng";

    /**
     * User coordinates, sent with every shop request; -1 when not passed in the arguments, then
     * replaced by each location fix.
     */
    private long mUserLat;
    private long mUserLng;

    private int mCityId;
    private List<BusinessBean> mBusinessList;
    private long mCategoryId;
    private MapView mMapView;
    private ClusterOverlay mClusterOverlay;
    private AMap mAMap;
    /**
     * Radius step in metres for the pulse circles, read by their UI-thread callbacks on every
     * tick, so a change applies to animations already running. Only setCircleRadius changes it, so
     * it stays 1 m until the first zoom change above 0.3 levels.
     */
    private float CIRCLE_RADIUS = 1.f;
    private LocationAddCircleRunnable mAddCircleRunnable;

    private LocationAddCircleRunnable mAddCircleRunnable2;
    private Marker mUserPointMarker;
    /**
     * Baseline for refetching: the centre of the last fetch and the zoom of the last radius
     * update. Both are null or zero until the first camera settle records them.
     */
    private LatLng mLastTarget;
    private float mLastLevel;
    /**
     * Kept so that a new request cancels the one still pending and only the latest camera
     * position's result is drawn.
     */
    private Controller mLastGetMapListController;
    private ViewPager mViewPager;
    private int mScreenWidth;
    /**
     * When set, the next location fix animates the camera to the user. Nothing in this class
     * clears it once set, so later fixes also move the camera.
     */
    private boolean isMoveToUserView;

    /**
     * The list is cast to Serializable, so a list type that isn't Serializable throws
     * ClassCastException here. A null list is left out, and onSafeActivityCreated turns it into an
     * empty list.
     */
    public static ShopListMapFragment newInstance(List<BusinessBean> businessList, long categoryId, int cityId) {
        Bundle args = new Bundle();
        if (businessList != null) {
            args.putSerializable(BUSINESS_LIST, (Serializable) businessList);
        }
        args.putLong(BUSINESS_CATEGORYID, categoryId);
        args.putInt(BUSINESS_CITYID, cityId);
        ShopListMapFragment fragment = new ShopListMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the other factory, but it also stores a user position, which the first shop requests
     * send until a location fix replaces it.
     */
    public static ShopListMapFragment newInstance(List<BusinessBean> businessList, long categoryId, int cityId, long userLat, long userLng) {
        Bundle args = new Bundle();
        if (businessList != null) {
            args.putSerializable(BUSINESS_LIST, (Serializable) businessList);
        }
        args.putLong(BUSINESS_CATEGORYID, categoryId);
        args.putInt(BUSINESS_CITYID, cityId);
        args.putLong(BUSINESS_USER_LAT, userLat);
        args.putLong(BUSINESS_USER_LNG, userLng);
        ShopListMapFragment fragment = new ShopListMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onSafeCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_shop_map, null, false);
    }

    @Override
    public void onSafeViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        registerModule(LocationModule.class);
        mScreenWidth = ScreenUtils.getScreenWidth(getContext());
        initMapView(view, savedInstanceState);
        initView(view);
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // A list passed in is drawn and the camera goes to its first shop. Without one, the first
        // location fix centres on the user instead. Both read fields that onSafeActivityCreated
        // fills from the arguments.
        if (mBusinessList != null && !mBusinessList.isEmpty()) {
            mapLoaded(mBusinessList, mCityId, mCategoryId, true);
        } else {
            isMoveToUserView = true;
        }
        getLocationModule().getClientLocation(true, false, true, true);
    }

    @Override
    public void onSafeActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onSafeActivityCreated(savedInstanceState);
        // A missing or negative category (the default is -1) closes the host activity. A missing
        // list becomes an empty list, so later code doesn't need a null check for it.
        mCityId = getArguments().getInt(BUSINESS_CITYID, 0);
        mCategoryId = getArguments().getLong(BUSINESS_CATEGORYID, -1);
        mBusinessList = (List) getArguments().getSerializable(BUSINESS_LIST);
        mUserLat = getArguments().getLong(BUSINESS_USER_LAT, -1);
        mUserLng = getArguments().getLong(BUSINESS_USER_LNG, -1);
        if (mCategoryId < 0) {
            getActivity().finish();
        } else if (mBusinessList == null) {
            mBusinessList = new ArrayList<>();
        }
    }

    private void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // The card pager stays hidden until a cluster is tapped.
        mViewPager.setVisibility(View.GONE);

        View locationMeView = view.findViewById(R.id.location_me);
        locationMeView.setOnClickListener(new OnNotFastClickListener(){

            @Override
            public void onSafeClickNotFast(View view) {
                // Asks for a fresh fix with the recentre flag set, so the camera moves to the user
                // when the fix arrives.
                isMoveToUserView = true;
                getLocationModule().getClientLocation(true, false, false, false);
            }
        });
    }

    private void initMapView(View view, Bundle savedInstanceState) {
        mMapView = (MapView) view.findViewById(R.id.mapview);
        // MapView needs onCreate with the saved state before getMap; the lifecycle overrides
        // further down forward the remaining callbacks.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();

        if (mAMap != null) {
            mAMap.setMapTextZIndex(2);
            mAMap.setMyLocationEnabled(false);
            mAMap.getUiSettings().setMyLocationButtonEnabled(false);
            mAMap.getUiSettings().setZoomControlsEnabled(false);
            mAMap.getUiSettings().setCompassEnabled(false);
            mAMap.setMyLocationType(1);
            mAMap.setMapType(1);
            // The fragment receives camera events, which drive both refetching and hiding the
            // pager.
            mAMap.setOnCameraChangeListener(this);
        }
    }

    @Override
    public void onGetClientLocation(ClientLatLng clientLatLng, boolean isCache) {
        // A null fix falls back to the last stored location. If there is none, nothing is drawn
        // and the user position stays as it was.
        if (clientLatLng != null) {
            mUserLat = clientLatLng.getLat();
            mUserLng = clientLatLng.getLng();
            addUserLocationMarket(clientLatLng);
        } else {
            ClientLatLng mLastClientLatLng = ClientLocationStore.getInstance().getLastClientLatLng();
            if (mLastClientLatLng != null) {
                mUserLat = mLastClientLatLng.getLat();
                mUserLng = mLastClientLatLng.getLng();
                addUserLocationMarket(ClientLocationStore.getInstance().getLastClientLatLng());
            }
        }
    }

    @Override
    public void onGetClientLocationError(ClientException error) {
        ClientLatLng clientLatLng = ClientLocationStore.getInstance().getLastClientLatLng();
        // The error toast appears only when no stored location exists, because a stored one has
        // already been used for the marker.
        if (clientLatLng == null) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_324));
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Any pan or zoom hides the shop cards and resets to the first page, since the tapped
        // cluster may no longer exist.
        mViewPager.setVisibility(View.GONE);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (cameraPosition != null) {
            float leveltemp = mAMap.getCameraPosition().zoom;
            // The first settle, or any while mLastLevel is still 0, only records the baseline and
            // fetches nothing.
            if (mLastTarget != null && mLastLevel > 0) {
                // Example: baseline zoom 14, then 14.2 gives 0.2, so nothing happens and the
                // baseline stays 14. A later 14.5 gives 0.5, so the radius is recomputed and the
                // baseline becomes 14.5.
                float level = Math.abs(mLastLevel - leveltemp);
                if (level > 0.3) {
                    setCircleRadius();
                    mLastLevel = leveltemp;
                }
                // Shops are refetched when the centre moves more than 3000 m or the zoom changes
                // by more than 0.3 levels. The move counts from the last refetch, the zoom from
                // the last one that set the radius.
                if (AMapUtils.calculateLineDistance(cameraPosition.target, mLastTarget) > 3000f || level > 0.3) {
                    // Degrees are scaled by a million and truncated for the request, e.g. 39.9042
                    // becomes 39904200.
                    long mLat = (long) (cameraPosition.target.latitude * 1e6);
                    long mLng = (long) (cameraPosition.target.longitude * 1e6);
                    loadData(mLat, mLng);
                    mLastTarget = cameraPosition.target;
                }
            } else {
                mLastLevel = leveltemp;
                mLastTarget = cameraPosition.target;
            }
        }
    }

    private void loadData(long mLat, long mLng) {
        cancelController(mLastGetMapListController);
        // A fetch keeps the category and user position and uses the new camera centre. Empty or
        // null results are ignored, so the old clusters stay on screen. Results are drawn without
        // moving the camera, so the user's panning isn't undone.
        registController(mLastGetMapListController = CityServiceController.getInstance().getBusinessMapInfo(getLoginAccount(), false, mCategoryId, -1, mLat, mLng, mUserLat, mUserLng, 20, new Listener<BusinessListBean>() {

            @Override
            public void onNext(Controller controller, BusinessListBean result) {
                if (result != null && result.businessList != null && !result.businessList.isEmpty()) {
                    mapLoaded(result.businessList, mCityId, mCategoryId, false);
                }
            }
        }));
    }


    /**
     * Measures the ground width of the top screen edge and divides it by 384. Example: 3840 m
     * across gives a 10 m step, so at count 32 a circle would reach 320 m, a twelfth of the
     * visible width.
     */
    private void setCircleRadius() {
        LatLng left = mAMap.getProjection().fromScreenLocation(new Point(0, 0));
        LatLng right = mAMap.getProjection().fromScreenLocation(new Point(mScreenWidth, 0));
        CIRCLE_RADIUS = AMapUtils.calculateLineDistance(left, right) / 6f / 2f / 32;
    }

    @Override
    public void onClick(Marker marker, List<ClusterItem> clusterItems) {
        // The cards come from the tapped cluster's items; a null or empty list leaves the pager as
        // it is.
        if (clusterItems != null && !clusterItems.isEmpty()) {
            mViewPager.setVisibility(View.VISIBLE);
            MyAdapter myAdapter = new MyAdapter(clusterItems);
            mViewPager.setAdapter(myAdapter);
            mViewPager.setCurrentItem(0);
        }
    }

    /**
     * The marker is redrawn at once. The camera move is posted 300 ms later, and only if the
     * recentre flag is set.
     */
    public void addUserLocationMarket(final ClientLatLng clientLatLng) {
        if (clientLatLng != null) {
            updateUserLocatiomMarket(clientLatLng.getLatLng());
            if(isMoveToUserView) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        animateCameraToUser(clientLatLng);
                    }
                }, 300);
            }
        }
    }

    private void updateUserLocatiomMarket(LatLng latLng) {
        // Both pulses are stopped before the first one restarts at the new point, so a repeated
        // call doesn't stack circles. The second pulse starts later, from the first one's
        // callback.
        removeCircle();
        removeCircle2();
        addCircle(latLng);
        // The old marker is removed and destroyed before a new one is added, so there is only one
        // user marker at a time.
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

    public void mapLoaded(List<BusinessBean> result, int cityId, long categotyId, boolean isMoveToShop) {
        // The fields are assigned even when the result is null or empty; in that case nothing on
        // the map changes.
        mCityId = cityId;
        mCategoryId = categotyId;
        mBusinessList = result;
        if(result != null && !result.isEmpty()) {
            // The overlay is rebuilt from scratch on each call, so clusters from a previous result
            // don't remain. assignClusters runs only after every item is added.
            initClusterOverlay();
            for (BusinessBean bean : result) {
                mClusterOverlay.addClusterItem(new ClusterItem(bean));
            }
            mClusterOverlay.assignClusters();

            // The user marker and pulses are redrawn from the stored location, if any, after each
            // result.
            ClientLatLng clientLatLng = ClientLocationStore.getInstance().getLastClientLatLng();
            if(clientLatLng != null) {
                updateUserLocatiomMarket(clientLatLng.getLatLng());
            }

            if (isMoveToShop) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        animateCameraToShop();
                    }
                }, 300);
            }
        }
    }


    private void initClusterOverlay() {
        if (mClusterOverlay != null) {
            mClusterOverlay.release();
            mClusterOverlay = null;
        }
        // The overlay receives the map, a 50 dp value converted to pixels, and the activity;
        // cluster taps come back to onClick.
        mClusterOverlay = new ClusterOverlay(mAMap, ScreenUtils.dp2px(BaseApplication.app, 50), getActivity());
        mClusterOverlay.setOnClusterClickListener(this);
    }

    //动画到附近店铺
    private void animateCameraToShop() {
        if (mBusinessList != null && !mBusinessList.isEmpty()) {
            //移动并缩放地图
            mAMap.animateCamera(CameraUpdateFactory.changeLatLng(mBusinessList.get(0).getLatLng()), 300, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    mAMap.animateCamera(CameraUpdateFactory.zoomTo(15), null);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    //动画到人
    private void animateCameraToUser(ClientLatLng clientLatLng) {
        if (clientLatLng != null) {
            //移动并缩放地图
            mAMap.animateCamera(CameraUpdateFactory.changeLatLng(clientLatLng.getLatLng()), 300, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    mAMap.animateCamera(CameraUpdateFactory.zoomTo(15), null);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }


    private void addCircle(final LatLng latLng) {
        // The circle starts at radius 0 with alpha 48; the runnable's callbacks grow it.
        Circle addedCircle = mAMap.addCircle(new CircleOptions().
                center(latLng).             //设置圆心
                radius(0).             //设置圆半径，单位:米
                strokeWidth(0).             //设置线的宽度
                fillColor(Color.argb(48, 0, 74, 255)));  //设置圆的填充颜色

        // The runnable runs on a background executor. Each callback posts its change to the UI
        // thread, where the map objects are updated.
        mAddCircleRunnable = new LocationAddCircleRunnable(addedCircle);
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
                        // Radius grows linearly with count while alpha falls by 1.5 per step.
                        // Example: count 16 gives 16 radius steps and alpha (32-16)*3/2 = 24.
                        circle.setRadius(CIRCLE_RADIUS * count);
                        circle.setFillColor(Color.argb((32 - count) * 3 / 2, 0, 74, 255));
                        circle.setCenter(latLng);
                        // At count 16 the second pulse starts, so the two rings run half a cycle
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
                        // On completion the circle is removed and the pulse starts over at the
                        // same point, so it repeats until removeCircle is called from outside.
                        removeCircle();
                        addCircle(latLng);
                    }
                });
            }
        });

        AsyncExecutor.getInstance().execute(mAddCircleRunnable);
    }

    /**
     * A copy of the first pulse that doesn't start another circle. It restarts only itself on
     * completion, and the first pulse's count-16 callback restarts it as well.
     */
    private void addCircle2(final LatLng latLng) {
        Circle addedCircle = mAMap.addCircle(new CircleOptions()
                .center(latLng)          //设置圆心
                .radius(0)             //设置圆半径，单位:米
                .strokeWidth(0)         //设置线的宽度
                .fillColor(Color.argb(48, 0, 74, 255)));//设置圆的填充颜色

        mAddCircleRunnable2 = new LocationAddCircleRunnable(addedCircle);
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
     * Stops the first pulse through its runnable. Calling it before any pulse exists does nothing.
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

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // Releases the clusters and both pulses. Because the pulses restart themselves, they must
        // be removed here or they keep posting map updates.
        if (mClusterOverlay != null) {
            mClusterOverlay.release();
        }
        removeCircle();
        removeCircle2();
    }

    @Override
    public void onSafeResume() {
        super.onSafeResume();
        if (mMapView != null) {
            // MapView needs each of these lifecycle callbacks forwarded to keep the map rendering
            // and its state intact.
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

    /**
     * Builds one card per shop in a tapped cluster. It copies the items, so later changes to the
     * caller's list don't affect the pages.
     */
    private class MyAdapter extends PagerAdapter {

        private List<ClusterItem> mDataList = new ArrayList<>();
        /**
         * These views are overwritten on every instantiateItem, so they refer only to the page
         * built most recently.
         */
        private View mRootView;
        private FrescoImageView mShopIcon;
        private TextView mName;
        private TextView mAddress;
        private TextView mDistance;

        public MyAdapter(List<ClusterItem> data) {
            if (data != null) {
                mDataList.clear();
                mDataList.addAll(data);
            }
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated root view, so the page key and the page view
            // are the same object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View root = LayoutInflater.from(container.getContext()).inflate(R.layout.shop_map_list_item, container, false);
            mShopIcon = (FrescoImageView) root.findViewById(R.id.icon);
            mName = (TextView) root.findViewById(R.id.name);
            mAddress = (TextView) root.findViewById(R.id.address);
            mDistance = (TextView) root.findViewById(R.id.distance);
            mRootView = root.findViewById(R.id.root_layout);
            // Address and name are limited to the screen width minus 120 dp and 200 dp, and the
            // card itself is the screen width minus 34 dp, so each card fills about one screen.
            mAddress.setMaxWidth(ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 120));
            mName.setMaxWidth(ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 200));

            final BusinessBean bean = mDataList.get(position).getData();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
            layoutParams.width = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 34);
            mRootView.setLayoutParams(layoutParams);
            mName.setText(bean.name);
            mShopIcon.setImageURI(UriUtils.parseUri(ImageDisplayer.getSS300PicUrl(bean.icon)));
            mDistance.setText(LocationUtils.covertSelfDistance(bean.distance));
            // An empty or null address shows a fallback string instead.
            mAddress.setText(!TextUtils.isEmpty(bean.address) ? bean.address : PetStringUtil.getString(R.string.pet_text_632));
            mRootView.setOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View view) {
                    // Tapping a card opens the shop's detail screen with its id and the shop
                    // object.
                    ShopDetailActivity.launch(getActivity(), bean.id, bean);
                }
            });
            container.addView(root);
            return root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
