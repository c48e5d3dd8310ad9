/*
 * Shows one shop on an AMap map next to the user's own position, and offers navigation to the shop
 * from the title bar. The shop comes in as a serialized intent extra, is copied into a
 * BusinessBean and placed on a ClusterOverlay; tapping its marker opens a ViewPager card. The
 * user's position comes from LocationModule callbacks or the stored last location, and is drawn as
 * a marker with two staggered, endlessly repeating ripple circles run by LocationAddCircleRunnable
 * on AsyncExecutor. The ripple size, CIRCLE_RADIUS, is recomputed from the visible map width
 * whenever the zoom changes enough. The MapView lifecycle is forwarded from the matching activity
 * callbacks.
 */
package callara.client.android.petstar.ui.services.cityshop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import callara.client.android.library.http.bean.BusinessInfoBean;
import callara.client.android.library.location.ClientLatLng;
import callara.client.android.library.location.ClientLocation;
import callara.client.android.library.location.ClientLocationStore;
import callara.client.android.library.statistics.ServicesStatistics;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.module.LocationModule;
import callara.client.android.petstar.ui.hardware.beibei.LocationAddCircleRunnable;
import callara.client.android.petstar.ui.location.utils.NavigationUtils;
import callara.client.android.petstar.ui.services.cityshop.cluster.ClusterClickListener;
import callara.client.android.petstar.ui.services.cityshop.cluster.ClusterItem;
import callara.client.android.petstar.ui.services.cityshop.cluster.ClusterOverlay;
import callara.client.android.support.ImageDisplayer;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.DeviceUtils;
import callara.client.android.utils.IntentUtils;
import callara.client.android.utils.ScreenUtils;
import callara.client.android.utils.executor.AsyncExecutor;
import callara.client.android.utils.java.UriUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailLocationActivity extends PetstarActivity implements ClusterClickListener, AMap.OnCameraChangeListener{

    /**
     * Intent extra key shared by launch and onSafeCreate; both must use the same key or the
     * activity finishes at once.
     */
    private static final String BUSINESSINFO = "businessInfoBean";
    /**
     * Does nothing when activity is null; otherwise starts this screen with the shop stored as a
     * Serializable extra.
     */
    public static void launch(Activity activity, BusinessInfoBean businessInfoBean) {
        if(activity != null) {
            Intent intent = new Intent(activity, ShopDetailLocationActivity.class);
            intent.putExtra(BUSINESSINFO, businessInfoBean);
            activity.startActivity(intent);
        }
    }

    /**
     * Set only by the locate-me button and never reset here, so once pressed every later location
     * update also pans the camera to the user.
     */
    private boolean isMoveToUserView;
    private MapView mMapView;
    private ViewPager mViewPager;
    private AMap mAMap;
    /**
     * Kept only as a marker that one camera change has finished; its value is never read.
     */
    private LatLng mLastTarget;
    /**
     * Zoom level of the last finished camera change; 0 until the first one, which keeps the first
     * finish from recomputing the ripple size.
     */
    private float mLastLevel;

    private ClusterOverlay mClusterOverlay;
    private int mScreenWidth;
    private Marker mUserPointMarker;
    /**
     * Drives the first ripple circle; its onNext at count 16 starts the second ripple held in
     * mAddCircleRunnable2.
     */
    private LocationAddCircleRunnable mAddCircleRunnable;
    private LocationAddCircleRunnable mAddCircleRunnable2;

    private BusinessInfoBean mBusinessInfoBean;

    /**
     * Base ripple step in metres, multiplied by the runnable's count; it stays 1 until
     * setCircleRadius first runs.
     */
    private float CIRCLE_RADIUS = 1;

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // A missing or wrong extra gives null here, and the screen closes instead of drawing a map
        // without a shop.
        mBusinessInfoBean = (BusinessInfoBean) getIntent().getSerializableExtra(BUSINESSINFO);
        if (mBusinessInfoBean == null){
            finish();
        } else {
            // The module is registered before the views are built so that onSafePostCreate can ask
            // it for a location.
            registerModule(LocationModule.class);
            setContentView(R.layout.activity_shop_detail_location);
            initTitleBar();
            // Read before the map is set up because setCircleRadius, reached from camera
            // callbacks, projects this pixel width onto the map.
            mScreenWidth = ScreenUtils.getScreenWidth(getContext());
            initMapView(savedInstanceState);
            initView();
        }
    }


    private void initTitleBar(){
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setLeftViewIsBack();
        mTitleBar.setTitleView(PetStringUtil.getString(R.string.pet_text_215));
        mTitleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });

        mTitleBar.setRightView(PetStringUtil.getString(R.string.pet_text_1030));
        mTitleBar.setRightViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                navigation();
                // Records the navigation tap under event id 10069 after navigation has been
                // started or refused.
                ServicesStatistics.addStatisticEvent(10069);
            }
        });
    }


    private void initView(){
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // The shop card stays hidden until a cluster marker is tapped.
        mViewPager.setVisibility(View.GONE);
        View locationMeView = findViewById(R.id.location_me);
        locationMeView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                // A stored location is used straight away; only without one does the code check
                // GPS and offer to open its settings.
                ClientLatLng clientLatLng = ClientLocationStore.getInstance().getLastClientLatLng();
                if(clientLatLng != null){
                    // Also makes later location callbacks follow the user, through
                    // addUserLocationMarket.
                    isMoveToUserView = true;
                    animateCameraToUser(clientLatLng);
                } else if (!DeviceUtils.isOpenGPS(getContext())) {
                    getDialogModule().showTwoButtonDialog(null,
                            PetStringUtil.getString(R.string.pet_text_995),
                            PetStringUtil.getString(R.string.pet_text_195),
                            PetStringUtil.getString(R.string.pet_text_802),
                            false,
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Intent GPSIntent = IntentUtils.openGPS();
                                    // When no activity can handle the GPS settings intent, the
                                    // dialog is closed and a long toast is shown instead.
                                    if (IntentUtils.isIntentAvailable(getContext(), GPSIntent)) {
                                        startActivity(GPSIntent);
                                    } else {
                                        getDialogModule().dismissDialog();
                                        ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_1254), Toast.LENGTH_LONG);
                                    }
                                }
                            },null);
                } else {
                    // GPS is on but no location is known yet, so only a toast is shown.
                    ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_324));
                }
            }
        });
    }


    private void initMapView(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.mapview);
        // AMap requires MapView.onCreate with the saved state before getMap and the other
        // lifecycle calls.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        // When getMap returns null every setting below is skipped, including the camera listener,
        // so ripple resizing never happens.
        if (mAMap != null){
            // Places map labels at z-index 2 relative to the app's overlays.
            mAMap.setMapTextZIndex(2);
            // The SDK's own location layer is turned off because this screen draws its own user
            // marker and ripples.
            mAMap.setMyLocationEnabled(false);
            mAMap.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示，非必需设置。
            mAMap.getUiSettings().setZoomControlsEnabled(false);
            mAMap.getUiSettings().setCompassEnabled(false);
            mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            mAMap.setMapType(AMap.MAP_TYPE_NORMAL);// 地图模式
            mAMap.setOnCameraChangeListener(this);
        }
    }


    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // Despite its name, mapLoaded runs here after creation, not from a map-loaded callback.
        mapLoaded();
        // The result arrives through onGetClientLocation or onGetClientLocationError.
        getLocationModule().getClientLocation(false, false, true);
    }


    @Override
    public void onGetClientLocation(ClientLatLng clientLatLng, boolean isCache) {
        // A null fix falls back to the stored last location; if that is also null, nothing is
        // drawn.
        if (clientLatLng != null) {
            addUserLocationMarket(clientLatLng);
        } else {
            ClientLatLng mLastClientLatLng = ClientLocationStore.getInstance().getLastClientLatLng();
            if (mLastClientLatLng != null) {
                addUserLocationMarket(ClientLocationStore.getInstance().getLastClientLatLng());
            }
        }
    }


    @Override
    public void onGetClientLocationError(ClientException e) {
        ClientLatLng clientLatLng = ClientLocationStore.getInstance().getLastClientLatLng();

        // The toast only appears when no earlier location is stored, so a stale position still
        // counts as success.
        if (clientLatLng == null) {
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_324));
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Any camera move, including the code's own animations, hides the shop card and rewinds it
        // to its first page.
        mViewPager.setVisibility(View.GONE);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (cameraPosition != null){
            // Reads the zoom from the map rather than from cameraPosition; the null check above
            // only guards the target.
            float leveltemp = mAMap.getCameraPosition().zoom;
            // Needs a previous finish to compare with; the first finish only records the level and
            // target.
            if (mLastTarget != null && mLastLevel > 0){
                float zoom = Math.abs(mLastLevel - leveltemp);
                // Only zoom changes above 0.3 rescale the ripple, e.g. 14.0 to 15.0 gives 1.0 and
                // recomputes, 15.0 to 15.2 gives 0.2 and keeps the old radius; pure panning never
                // recomputes it.
                if (zoom > 0.3){
                    setCircleRadius();
                }
            }
            mLastLevel = leveltemp;
            mLastTarget = cameraPosition.target;
        }
    }

    private void setCircleRadius(){
        // Projects the two top corners of the screen to coordinates so the visible width can be
        // measured in metres.
        LatLng left = mAMap.getProjection().fromScreenLocation(new Point(0, 0));
        LatLng right = mAMap.getProjection().fromScreenLocation(new Point(mScreenWidth, 0));
        // Divides the top-edge distance by 384 (6, 2 and 32), e.g. a 3840 m wide view gives a 10 m
        // step, so a ripple at count 16 reaches 160 m.
        CIRCLE_RADIUS = AMapUtils.calculateLineDistance(left, right) / 6f / 2f / 32f;
    }


    @Override
    public void onClick(Marker marker, List<ClusterItem> clusterItems) {
        // A null or empty cluster leaves the card as it was.
        if(clusterItems != null && !clusterItems.isEmpty()){
            mViewPager.setVisibility(View.VISIBLE);
            // A new adapter is made per tap, so the pages always match the cluster just tapped.
            MyAdapter myAdapter = new MyAdapter(clusterItems);
            mViewPager.setAdapter(myAdapter);
            mViewPager.setCurrentItem(0);
        }
    }

    /**
     * Redraws the user marker and ripples, then pans to the user only if the locate-me button was
     * pressed before.
     */
    public void addUserLocationMarket(final ClientLatLng clientLatLng){
        if(clientLatLng != null){
            updateUserLocatiomMarket(clientLatLng.getLatLng());
            if (isMoveToUserView){
                // Uses the base class's two-argument runOnUiThread with 300, the same value as the
                // camera animation length.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        animateCameraToUser(clientLatLng);
                    }
                }, 300);
            }
        }
    }

    private void updateUserLocatiomMarket(final LatLng latLng){
        // Both ripples are stopped before a new chain starts, so moving the marker never leaves an
        // old pulse at the previous spot.
        removeCircle();
        removeCircle2();
        addCircle(latLng);
        // The previous marker is removed and destroyed first, so at most one user marker exists on
        // the map.
        if(mUserPointMarker != null) {
            mUserPointMarker.remove();
            mUserPointMarker.destroy();
            mUserPointMarker = null;
        }
        MarkerOptions pointOptions = new MarkerOptions();
        pointOptions.position(latLng);
        // Centres the icon on the coordinate instead of anchoring it at its bottom edge.
        pointOptions.anchor(0.5f, 0.5f);
        pointOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.walking_pet_end));
        mUserPointMarker = mAMap.addMarker(pointOptions);

    }


    /**
     * Builds the overlay with the shop as its only item, draws the user if a location is stored,
     * then pans to the shop.
     */
    public void mapLoaded() {
        if (mBusinessInfoBean != null){
            initClusterOverlay();
            mClusterOverlay.addClusterItem(new ClusterItem(transformBean()));
            mClusterOverlay.assignClusters();
            // Draws the user from the stored location without waiting for the fresh fix requested
            // next in onSafePostCreate.
            ClientLatLng clientLatLng =  ClientLocationStore.getInstance().getLastClientLatLng();
            if(clientLatLng != null){
                updateUserLocatiomMarket(clientLatLng.getLatLng());
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    animateCameraToShop();
                }
            }, 300);
        }
    }

    private void initClusterOverlay(){
        // Releases any earlier overlay so repeated calls do not leave two overlays on the map.
        if (mClusterOverlay != null){
            mClusterOverlay.release();
            mClusterOverlay = null;
        }
        // The 50 dp value is converted to pixels for the current screen before it is handed to the
        // overlay.
        mClusterOverlay = new ClusterOverlay(mAMap, ScreenUtils.dp2px(BaseApplication.app, 50), getActivity());
        mClusterOverlay.setOnClusterClickListener(this);
    }


    private void animateCameraToShop(){
        // Pans to the shop over 300 ms and zooms to level 15 only after the pan finishes; a
        // cancelled pan, e.g. by a touch, leaves the zoom unchanged.
        mAMap.animateCamera(CameraUpdateFactory.changeLatLng(mBusinessInfoBean.getLatLng()), 300, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                mAMap.animateCamera(CameraUpdateFactory.zoomTo(15.0f), null);
            }

            @Override
            public void onCancel() {
            }
        });
    }





    /**
     * Same two-step pan-then-zoom as animateCameraToShop; a null location is ignored.
     */
    private void animateCameraToUser(ClientLatLng clientLatLng){
        if (clientLatLng != null){
            mAMap.animateCamera(CameraUpdateFactory.changeLatLng(clientLatLng.getLatLng()), 300, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    mAMap.animateCamera(CameraUpdateFactory.zoomTo(15.0f), null);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }


    private void addCircle(final LatLng latLng){
        // Stops the endless restart through onComplete once the activity is gone.
        if (isDestroyedActivity()){
            return;
        }
        // The circle starts with radius 0, no stroke and alpha 48, the same alpha (32 - count) * 3
        // / 2 gives for count 0.
        Circle addCircle = mAMap.addCircle(new CircleOptions()
                .center(latLng)
                .radius(0)
                .strokeWidth(0f)
                .fillColor(Color.argb(48, 0, 74, 255)));

        // The runnable reports through onStart, onNext and onComplete from the executor thread, so
        // each callback moves its map work onto the UI thread.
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
                        circle.setRadius(CIRCLE_RADIUS * count);
                        // The fill fades as the circle grows, e.g. count 16 gives alpha 24 and
                        // count 32 would give 0.
                        circle.setFillColor(Color.argb((32 - count) * 3 / 2, 0, 74, 255));
                        circle.setCenter(latLng);
                        // Halfway through, the second ripple is restarted, so the two pulses
                        // alternate instead of overlapping.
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
                        // Removes the finished circle and starts a new one at the same spot,
                        // repeating until the activity is destroyed or the ripples are stopped.
                        removeCircle();
                        addCircle(latLng);
                    }
                });
            }
        });

        AsyncExecutor.getInstance().execute(mAddCircleRunnable);
    }

    /**
     * Same ripple as addCircle without the count 16 hand-off; it is started by the first ripple
     * and then restarts itself from its own onComplete.
     */
    private void addCircle2(final LatLng latLng){
        if (isDestroyedActivity()){
            return;
        }
        Circle addCircle = mAMap.addCircle(new CircleOptions()
                .center(latLng)
                .radius(0)
                .strokeWidth(0f)
                .fillColor(Color.argb(48, 0, 74, 255)));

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
     * Delegates removal to the runnable, which holds the current circle; does nothing before the
     * first ripple has started.
     */
    private void removeCircle(){
        if (mAddCircleRunnable != null){
            mAddCircleRunnable.removeCircle();
        }
    }

    private void removeCircle2(){
        if (mAddCircleRunnable2 != null){
            mAddCircleRunnable2.removeCircle();
        }
    }



    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // Releases the cluster overlay and stops both ripples, whose restarts are also blocked by
        // the destroyed-activity check.
        if(mClusterOverlay != null){
            mClusterOverlay.release();
        }
        removeCircle();
        removeCircle2();

    }

    /**
     * Card pages for a tapped cluster; the view fields are overwritten by each instantiateItem
     * call, so they only refer to the most recent page.
     */
    private class MyAdapter extends PagerAdapter {

        /**
         * The constructor copies the caller's list, so later changes to it do not reach the pager.
         */
        private List<ClusterItem> mDataList = new ArrayList<ClusterItem>();

        private FrescoImageView mShopIcon;
        private TextView mName;
        private TextView mAddress;
        private TextView mDistance;
        private View mRootView;

        public MyAdapter(List<ClusterItem> data) {
            if(data != null){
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
            // instantiateItem returns the page's root view as its key, so a plain identity check
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View root = LayoutInflater.from(container.getContext()).inflate(R.layout.shop_map_list_item, container, false);
            mShopIcon = (FrescoImageView) root.findViewById(R.id.icon);
            mName = (TextView) root.findViewById(R.id.name);
            mAddress = (TextView) root.findViewById(R.id.address);
            mDistance = (TextView) root.findViewById(R.id.distance);
            mRootView= root.findViewById(R.id.root_layout);
            // Text widths are capped relative to the screen, e.g. on a 1080 px screen at 3 px per
            // dp the address gets 720 px and the name 480 px.
            mAddress.setMaxWidth(ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 120));
            mName.setMaxWidth(ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 200));
            BusinessBean bean = mDataList.get(position).getData();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
            // The card fills the screen width minus 34 dp, e.g. 978 px on that same screen.
            layoutParams.width = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 34);
            mRootView.setLayoutParams(layoutParams);
            mName.setText(bean.name);
            mShopIcon.setImageURI(UriUtils.parseUri(ImageDisplayer.getSS300PicUrl(bean.icon)));
            // Distance is cleared rather than computed on this screen.
            mDistance.setText("");
            // Falls back to a placeholder string when the address is null or empty.
            mAddress.setText(!TextUtils.isEmpty(bean.address) ? bean.address : PetStringUtil.getString(R.string.pet_text_632));
            container.addView(root);
            return root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


    /**
     * Navigates from the stored last location; without one it takes the same GPS path as the
     * locate-me button, with a different toast when GPS is already on.
     */
    private void navigation(){
        ClientLocation clientLocation = ClientLocationStore.getInstance().getLastClientLocation();
        if (clientLocation != null){
            NavigationUtils.navigation(getActivity(), clientLocation, mBusinessInfoBean);
        } else {
            if (!DeviceUtils.isOpenGPS(getContext())) {
                getDialogModule().showTwoButtonDialog(null,
                        PetStringUtil.getString(R.string.pet_text_995),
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
                                    ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_1254), Toast.LENGTH_LONG);
                                }
                            }
                        },null);
            } else {
                ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_189));
            }
        }
    }

    /**
     * Copies only name, icon, address, id and coordinates into the BusinessBean that ClusterItem
     * carries and MyAdapter reads back through getData.
     */
    private BusinessBean transformBean(){
        BusinessBean businessBean = new BusinessBean();
        businessBean.name = mBusinessInfoBean.name;
        businessBean.icon = mBusinessInfoBean.icon;
        businessBean.address = mBusinessInfoBean.address;
        businessBean.id = mBusinessInfoBean.id;
        businessBean.lat = mBusinessInfoBean.lat;
        businessBean.lng = mBusinessInfoBean.lng;
        return businessBean;
    }
    
    
    
    
    
    /**
     * MapView needs onResume, onPause, onSaveInstanceState and onDestroy forwarded from the
     * activity; the null checks cover the case where onSafeCreate finished early.
     */
    @Override
    protected void onSafeResume() {
        super.onSafeResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onSafePause() {
        super.onSafePause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets the map store its camera and view state in the same bundle that initMapView later
        // passes to MapView.onCreate.
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onSafeDestroy() {
        super.onSafeDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }
}
