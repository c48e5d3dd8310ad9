/*
 * Shows one walk: the walker's name, avatar, distance, time and pets in header views, and the
 * walk's track drawn on an AMap map with start and end markers. An Intent extra picks one of two
 * modes. Finish mode draws the track already in the passed WalkBean and reverse-geocodes the
 * walk's point into an address; its title-bar action screenshots the map, saves it and hands the
 * bean to WalkPetManager to finish the walk. Detail mode fetches the walk from WalkPetController,
 * cache first, and offers sharing. Drawing waits for the map's loaded callback, and mWalkBean is
 * the shared state that fetch callbacks replace and the finish flow fills in.
 */
package callara.client.android.petstar.ui.walk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import com.amap.api.services.geocoder.RegeocodeAddress;

import callara.client.android.exception.ClientException;
import callara.client.android.library.WebUrlConfig;
import callara.client.android.library.bean.TrackLocationBean;
import callara.client.android.library.bean.WalkBean;
import callara.client.android.library.controller.BusinessControllers;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.controller.WalkPetController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.library.utils.PetTimeUtils;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ThirdSharePannel;
import callara.client.android.petstar.module.ThirdShareModule;
import callara.client.android.uilibrary.publicview.LoadingView;
import callara.client.android.uilibrary.publicview.PetsIconsView;
import callara.client.android.uilibrary.publicview.UserAvatarView;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.uilibrary.utils.ViewUtils;
import callara.client.android.utils.BitmapUtils;
import callara.client.android.utils.ScreenUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class WalkTrackActivity extends PetstarActivity {
    /**
     * Intent extra keys. Both launch helpers always set both keys.
     */
    public static final String WALKBEAN = "walkBean";
    public static final String IS_TO_FINISH = "is_to_finish";

    private MapView mMapView;
    private AMap mAMap;
    /**
     * Polyline and markers are created on the first draw and then updated in place, so repeated
     * setPolyline calls reuse one line and two markers.
     */
    private Polyline mPolyline;
    private Marker mMarkerStart;
    private Marker mMarkerEnd;

    private WalkBean mWalkBean;
    /**
     * The fetch in flight. It is cancelled before a new fetch and on release, so callbacks from an
     * older request do not replace mWalkBean.
     */
    private Controller mLastController;
    /**
     * True selects the finish flow: a different title bar, a confirmation dialog on back, and
     * clearing of the last walk in finish().
     */
    private boolean mIsLaunchToFinish;
    private PetsIconsView mPetsIconsView;
    private UserAvatarView mUserAvatarView;
    private TextView mUserNameView;
    private TextView mDistanceView;
    private TextView mTimeView;
    private LoadingView mLoadingView;
    private ThirdSharePannel mThirdSharePannel;
    private ThirdSharePannel.Builder mThirdShareBuilder;

    /**
     * Opens the screen in finish mode. A null activity is ignored.
     */
    public static void launchToFinish(Activity activity, WalkBean walkBean) {
        if( activity != null ) {
            activity.startActivity(new Intent(activity, WalkTrackActivity.class)
                    .putExtra(WALKBEAN, walkBean)
                    .putExtra(IS_TO_FINISH, true));
        }
    }

    /**
     * Opens the screen in detail mode, which fetches the walk and offers sharing instead of
     * finishing.
     */
    public static void launchToDetail(Activity activity, WalkBean walkBean) {
        if( activity != null ) {
            activity.startActivity(new Intent(activity, WalkTrackActivity.class)
                    .putExtra(WALKBEAN, walkBean)
                    .putExtra(IS_TO_FINISH, false));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        mWalkBean = (WalkBean) getIntent().getSerializableExtra(WALKBEAN);
        mIsLaunchToFinish = getIntent().getBooleanExtra(IS_TO_FINISH, false);

        // Without a bean there is nothing to show, so the activity closes without inflating its
        // layout or starting the map.
        if( mWalkBean == null ) {
            finish();
        } else {
            registerModule(ThirdShareModule.class);
            setContentView(R.layout.activity_walk_track);
            // initTitleBar reads mIsLaunchToFinish, so the intent extras must be read before this
            // call.
            initTitleBar();
            initView();
            // The saved state goes to MapView.onCreate so the map can restore what
            // onSaveInstanceState stored.
            initMapView(savedInstanceState);
        }
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        setView();
        
        if( mIsLaunchToFinish ) {
            // Only finish mode geocodes. The result is stored in mWalkBean.address, so it reaches
            // finishWalk only if the reply arrives before the user finishes the walk.
            requestAddress();
        }
    }
    
    /**
     * Looks up the address of the bean's lat/long point and writes a combined address string back
     * into the bean. No error callback is overridden, so a failed lookup leaves the address
     * unchanged.
     */
    private void requestAddress() {
        BusinessControllers.getInstance().getRegeocodeAddress(getLoginAccount(), mWalkBean.getLatLogPoint().getLatitude(), mWalkBean.getLatLogPoint().getLongitude(), new Listener<RegeocodeAddress>() {
            
            @Override
            public void onNext(Controller controller, RegeocodeAddress regeocodeAddress) {
                // Builds a prefix from city plus district, but only when city is non-empty. The
                // formatted address then supplies the rest. Example: city "A", district "B",
                // formatted "XAB Road 1": "AB" is found at index 1, the substring from 3 gives "
                // Road 1", and the result is "AB Road 1".
                String address = "";
                if( !TextUtils.isEmpty(regeocodeAddress.getCity()) ) {
                    address = regeocodeAddress.getCity();
                    if( !TextUtils.isEmpty(regeocodeAddress.getDistrict()) ) {
                        address += regeocodeAddress.getDistrict();
                    }
                }
                
                if( !TextUtils.isEmpty(regeocodeAddress.getFormatAddress()) ) {
                    // When city is empty the prefix is "", indexOf returns 0, and the whole
                    // formatted address is appended.
                    int index = regeocodeAddress.getFormatAddress().indexOf(address);
                    if( index != -1 ) {
                        address += regeocodeAddress.getFormatAddress().substring(address.length()+index, regeocodeAddress.getFormatAddress().length());
                    } else {
                        address += regeocodeAddress.getFormatAddress();
                    }
                }
                
                // An empty result keeps whatever address the bean already had.
                if( !TextUtils.isEmpty(address) ) {
                    mWalkBean.address = address;
                }
            }
        });
    }

    /**
     * Fills the share builder with the walk's texts and per-platform links, then shows a new share
     * panel. Nothing happens when the bean has no user.
     */
    private void share() {
        if( mWalkBean != null && mWalkBean.user != null ) {

            // Every platform gets the same image URL and content text. Only the share-source
            // argument of the walk link differs from one platform to the next.
            final String imageUrl = mWalkBean.imageUrl;
            String title = PetStringUtil.getString(R.string.third_share_share_walk_track_together);
            String content = String.format(PetStringUtil.getString(R.string.third_share_share_walk_track), mWalkBean.user.nickName);

            // The builder is created once and reused, and each call overwrites its parameters.
            // Each call builds a new panel and stores it in mThirdSharePannel, which onSafeRelease
            // releases.
            if( mThirdShareBuilder == null ) {
                mThirdShareBuilder = new ThirdSharePannel.Builder(this);
            }
            mThirdShareBuilder.setWeiboParams(content, WebUrlConfig.getWalkTrackWebUrl(mWalkBean.walkId, WebUrlConfig.SHARE_FROM_WEIBO), imageUrl);
            mThirdShareBuilder.setQQParams(title, content, imageUrl, WebUrlConfig.getWalkTrackWebUrl(mWalkBean.walkId, WebUrlConfig.SHARE_FROM_QQ));
            mThirdShareBuilder.setQzoneParams(" ", content, imageUrl, WebUrlConfig.getWalkTrackWebUrl(mWalkBean.walkId, WebUrlConfig.SHARE_FROM_QZONE));
            mThirdShareBuilder.setWechatParams(title, content, imageUrl, WebUrlConfig.getWalkTrackWebUrl(mWalkBean.walkId, WebUrlConfig.SHARE_FROM_WECHAT),4);
            mThirdShareBuilder.setWechatMomentsParams(content, " ", imageUrl, WebUrlConfig.getWalkTrackWebUrl(mWalkBean.walkId, WebUrlConfig.SHARE_FROM_WECHAT_MONENTS),4);
            mThirdShareBuilder.setFacebookParams(content, WebUrlConfig.getWalkTrackWebUrl(mWalkBean.walkId, WebUrlConfig.SHARE_FROM_FACEBOOK), imageUrl);
            // Completion and error both record the same statistics event for the chosen panel
            // position.
            mThirdShareBuilder.setThirdShareCallBack(new ThirdSharePannel.ThirdShareListener() {

                @Override
                public void onShareComplete(int position) {
                    addShareStatisticsEvent(position);
                }

                @Override
                public void onShareError(int position) {
                    addShareStatisticsEvent(position);
                }
            });
            mThirdSharePannel = mThirdShareBuilder.build();
            mThirdSharePannel.show();
        }
    }

    /**
     * 添加分享统计
     */
    private void addShareStatisticsEvent(int position) {
        // Maps panel positions 0 to 4 onto statistics type codes. For example, position 0 sends
        // type 3 and position 3 sends type 4. Any other position leaves type at 0, and no event is
        // sent.
        int type = 0;
        if( position == 0 ) {
            type = 3;
        } else if( position == 1 ) {
            type = 1;
        } else if( position == 2 ) {
            type = 2;
        } else if( position == 3 ) {
            type = 4;
        } else if( position == 4 ) {
            type = 5;
        }
        if( type > 0 ) {
            Map<String, Object> params = new ArrayMap<>();
            params.put("type", type);
            StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(CommonStatistics.WALK_SHARE, params));
        }
    }

    /**
     * Finish mode hides the back button, and its right button starts the screenshot-and-finish
     * flow. Detail mode shows a back button that closes the screen and a right button that opens
     * sharing.
     */
    private void initTitleBar() {
        TitleBar mTitleBar = (TitleBar)findViewById(R.id.titleBar);
        if( mIsLaunchToFinish ) {
            mTitleBar.setTitleView(PetStringUtil.getString(R.string.walk_track));
            mTitleBar.setLeftViewIsGone();
            mTitleBar.setRightView(PetStringUtil.getString(R.string.pet_text_11));
            mTitleBar.setRightViewOnClickListener(new OnNotFastClickListener() {

                @Override
                public void onSafeClickNotFast(View v) {
                    // The progress dialog stays up until stopWalk's callback dismisses it. The
                    // screenshot callback leads to stopWalk whether or not a bitmap arrives.
                    getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.pet_text_800), false);
                    getMapScreenShot();
                }
            });
        } else {
            mTitleBar.setTitleView(PetStringUtil.getString(R.string.pet_text_245));
            mTitleBar.setLeftViewIsBack();
            mTitleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View v) {
                    finish();
                }
            });
            mTitleBar.setRightView(PetStringUtil.getString(R.string.pet_text_981));
            mTitleBar.setRightViewOnClickListener(new OnNotFastClickListener() {
    
                @Override
                public void onSafeClickNotFast(View v) {
                    share();
                }
            });
        }
    }

    /**
     * Fills the header views from the bean passed in the intent. It runs from onSafePostCreate,
     * while a bean fetched later only redraws the map.
     */
    private void setView() {
        if( mWalkBean != null && mWalkBean.user != null ) {
            mUserNameView.setText(mWalkBean.user.getDisplayName());
            // Caps the name width at screen width minus 110 dp. For example, a 1080 px screen at
            // density 3 gives 1080 − 330 = 750 px.
            mUserNameView.setMaxWidth(ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 110));
            ViewUtils.setRightDrawable(mUserNameView, mWalkBean.user.isBoy() ? R.drawable.icon_space_boy : R.drawable.icon_space_girl);
            mUserAvatarView.setImageURI(mWalkBean.user.getBigIconUri(), mWalkBean.user.isAuthFlag(), mWalkBean.user.isAuthFlagSpecial());
            mDistanceView.setText(String.valueOf(mWalkBean.walkDistance));
            mTimeView.setText(PetTimeUtils.timeFormat8(mWalkBean.walkTime));
            mPetsIconsView.setPets(mWalkBean.pets);
        }
    }

    /**
     * Fetches the walk by id. needCache is passed to the controller. A cached bean is drawn first
     * and a fresh one redraws over it, and a cache miss shows the loading state until onNext or
     * onError arrives.
     */
    private void getWalkInfo(final boolean needCache) {
        // Cancels the previous request so its late callbacks cannot overwrite mWalkBean or redraw.
        cancelController(mLastController);
        mLastController = WalkPetController.getInstance().getWalkInfo(getLoginAccount(), needCache, mWalkBean.walkId, new Listener<WalkBean>() {
            @Override
            public void onCacheComplete(Controller controller, WalkBean walkBean) {
                super.onCacheComplete(controller, walkBean);
                mLoadingView.setLoading(false);
                // The fetched bean replaces the intent bean. setPolyline then moves the existing
                // line and markers rather than adding new ones.
                mWalkBean = walkBean;
                setPolyline();
            }

            @Override
            public void onCacheFail(Controller controller) {
                super.onCacheFail(controller);
                mLoadingView.setLoading(true);
            }

            @Override
            public void onNext(Controller controller, WalkBean walkBean) {
                super.onNext(controller, walkBean);
                mLoadingView.setLoading(false);
                mWalkBean = walkBean;
                setPolyline();
            }

            @Override
            public void onError(Controller controller, ClientException exception) {
                super.onError(controller, exception);
                // With no track points yet, shows a failure state whose refresh button retries
                // with the same needCache. Otherwise the drawn track stays and only a toast shows
                // the error.
                if( mWalkBean.getTrackLocationList().isEmpty() ) {
                    mLoadingView.setLoadFailVisibleWithRefReshButton(PetStringUtil.getString(R.string.walk_track_loading_fail_tip));
                    mLoadingView.setBackgroundResource(R.drawable.walk_track_map_load_fail_bg);
                    mLoadingView.setRefreshButtonOnClickListener(new OnNotFastClickListener() {

                        @Override
                        public void onSafeClickNotFast(View v) {
                            getWalkInfo(needCache);
                        }
                    });
                } else {
                    ToastUtils.show(getActivity(), exception.getDetail());
                }
            }
        });

    }

    /**
     * Cancels any fetch in flight and releases the last share panel built.
     */
    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        cancelController(mLastController);
        if( mThirdSharePannel !=  null ) {
            mThirdSharePannel.release();
        }
    }

    private void initView() {
        mLoadingView = (LoadingView) findViewById(R.id.loadingView);
        mUserAvatarView = (UserAvatarView)findViewById(R.id.user_icon);
        mDistanceView = (TextView)findViewById(R.id.distance);
        mTimeView = (TextView)findViewById(R.id.time);
        mUserNameView = (TextView)findViewById(R.id.user_name);
        mPetsIconsView = (PetsIconsView)findViewById(R.id.petsIconsView);
    }

    /**
     * Attaches the MapView and turns off location and on-map controls. Drawing or fetching is
     * deferred to onMapLoaded, so nothing touches the camera before the map has loaded. If getMap
     * returns null, no listener is set and no track is ever drawn.
     */
    private void initMapView(Bundle bundle) {
        mMapView = (MapView)findViewById(R.id.mapview);
        mMapView.onCreate(bundle);
        mAMap = mMapView.getMap();
        if( mAMap != null ) {
            mAMap.setMapTextZIndex(2);
            mAMap.setMyLocationEnabled(false);
            mAMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
            mAMap.getUiSettings().setZoomControlsEnabled(false);
            mAMap.getUiSettings().setCompassEnabled(false);
            mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            mAMap.setMapType(AMap.MAP_TYPE_NORMAL);
            mAMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    // Finish mode already has its track in the bean, so it draws directly. Detail
                    // mode fetches, with cache allowed, and draws from the callbacks.
                    if( mIsLaunchToFinish ) {
                        setPolyline();
                    } else {
                        getWalkInfo(true);
                    }
                }
            });
        }
    }

    /**
     * An empty track draws nothing. A single point pans the camera over 300 ms and then zooms to
     * level 16, with no markers or line. Two or more points fit the camera to their bounds with 48
     * dp padding, and only when that animation finishes are the markers and line added or moved. A
     * cancelled animation leaves them as they were.
     */
    private void setPolyline() {
        if( mWalkBean != null ) {
            List<TrackLocationBean> trackList = mWalkBean.getTrackLocationList();
            if( !trackList.isEmpty() ) {
                if( trackList.size() == 1 ) {
                    TrackLocationBean trackLocationBean = trackList.get(0);
                    mAMap.animateCamera(CameraUpdateFactory.changeLatLng(trackLocationBean.getLatLng()), 300, new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            mAMap.animateCamera(CameraUpdateFactory.zoomTo(16));
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    // Copies the points into a final list, because the onFinish callback below
                    // reads it after this method returns.
                    final List<LatLng> trackListSource = new ArrayList<>();
                    for( TrackLocationBean tracklocation : trackList ) {
                        trackListSource.add(tracklocation.getLatLng());
                    }

                    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                    for( LatLng point : trackListSource ) {
                        boundsBuilder.include(point);
                    }
                    mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), ScreenUtils.dp2px(getContext(), 48)), new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            // The start marker sits on the first point and the end marker on the
                            // last, each centred on its position by the 0.5 anchors.
                            if( mMarkerStart == null ) {
                                MarkerOptions optionsMarkerStart = new MarkerOptions();
                                optionsMarkerStart.position(trackListSource.get(0));
                                optionsMarkerStart.anchor(0.5f, 0.5f);
                                optionsMarkerStart.icon(BitmapDescriptorFactory.fromResource(R.drawable.walking_pet_start));
                                mMarkerStart = mAMap.addMarker(optionsMarkerStart);
                            } else {
                                mMarkerStart.setPosition(trackListSource.get(0));
                            }

                            if( mPolyline == null ) {
                                PolylineOptions polylineOptions = new PolylineOptions();
                                polylineOptions.addAll(trackListSource);
                                mPolyline = mAMap.addPolyline(polylineOptions
                                        .width(8)
                                        .geodesic(true)
                                        .color(Color.argb(255, 87, 136, 254)));
                            } else {
                                mPolyline.setPoints(trackListSource);
                            }

                            if( mMarkerEnd == null ) {
                                MarkerOptions optionsMarkerEnd = new MarkerOptions();
                                optionsMarkerEnd.position(trackListSource.get(trackListSource.size()-1));
                                optionsMarkerEnd.anchor(0.5f, 0.5f);
                                optionsMarkerEnd.icon(BitmapDescriptorFactory.fromResource(R.drawable.walking_pet_end));
                                mMarkerEnd = mAMap.addMarker(optionsMarkerEnd);
                            } else {
                                mMarkerEnd.setPosition(trackListSource.get(trackListSource.size()-1));
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        }
    }

    /**
     * Takes a map screenshot and always ends in stopWalk, with a saved image path or null. Only
     * the two-argument callback does work, and its status value is not read.
     */
    public void getMapScreenShot() {
        mAMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
                // The screenshot arrives asynchronously, so a destroyed activity skips stopWalk
                // entirely.
                if( !isDestroyedActivity() ) {
                    if( bitmap == null ) {
                        stopWalk(null);
                    } else {
                        final int w = bitmap.getWidth();
                        final int h = bitmap.getHeight();
                        // The crop helper receives half the difference between height and width.
                        // For example, a 1080 × 1600 bitmap passes 260. If saving fails,
                        // saveScreenShot returns null and the walk is finished without an image.
                        stopWalk(saveScreenShot(BitmapUtils.cropPictureHeightWithWidth(bitmap, Math.abs(h - w) / 2)));
                    }
                }
            }
        });
    }

    /**
     * Stores the image path in the bean before finishing, so a retry from the fail dialog reuses
     * it instead of taking a new screenshot. Success dismisses the progress dialog and closes the
     * screen, and failure offers a retry.
     */
    private void stopWalk(String imagePath) {
        mWalkBean.localImageurl = imagePath;
        WalkPetManager.getInstance().finishWalk(getLoginAccount(), mWalkBean, new WalkPetManager.FinishWalkCallback() {
            @Override
            public void onSuccess(WalkBean walkBean) {
                if( !isDestroyedActivity() ) {
                    getDialogModule().dismissDialog();
                finish();
                }
            }

            @Override
            public void onFail() {
                if( !isDestroyedActivity() ) {
                    getDialogModule().dismissDialog();
                showFailDialog();
                }
            }
        });
    }

    @Override
    public void finish() {
        // In finish mode every exit clears the manager's last walk for this account. That covers
        // success, the back-dialog confirmation and the fail dialog's first button.
        if( mIsLaunchToFinish ) {
            WalkPetManager.getInstance().clearLastWalkPetBean(getLoginAccount());
        }
        super.finish();
    }

    /**
     * Shown when finishWalk fails. The first button closes the screen without retrying, and the
     * second shows progress again and retries with the stored image path.
     */
    private void showFailDialog() {
        getDialogModule().showTwoButtonDialog(null, PetStringUtil.getString(R.string.finish_walk_fail_dialog_title),
                PetStringUtil.getString(R.string.finish_walk_dialog_tip),
                PetStringUtil.getString(R.string.finish_walk_dialog_tip2),
                false,
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                },
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.pet_text_800), false);
                        stopWalk(mWalkBean.localImageurl);
                    }
                }
        );
    }

    /**
     * Confirmation before leaving in finish mode. Confirming calls finish(), and the second button
     * has no callback.
     */
    private void showBackPressedDialog() {
        getDialogModule().showTwoButtonDialog(null, PetStringUtil.getString(R.string.walkpet_track_back_dialog_title),
                PetStringUtil.getString(R.string.sure),
                PetStringUtil.getString(R.string.cancel),
                false,
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                },
                null
        );
    }

    @Override
    public void onBackPressed() {
        // In finish mode back asks for confirmation first. Detail mode closes at once.
        if( mIsLaunchToFinish ) {
            showBackPressedDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Writes the bitmap to the account's walk cache dir and returns the absolute path. It returns
     * null for a null bitmap or on any exception.
     */
    private String saveScreenShot(Bitmap bitmap) {
        if( bitmap != null ) {
            try {
                // The name has one-second resolution, so two saves within the same second use the
                // same file name.
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";
                File outFile = new File(getLoginAccount().getFileStoreManager().getWalkPetCacheDir(), fileName);
                BitmapUtils.saveBitmap(outFile, bitmap);
                return outFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * mMapView is null when the activity finished early for a missing bean, so each map lifecycle
     * forward checks it first.
     */
    @Override
    public void onSafeResume() {
        super.onSafeResume();
        if( mMapView != null ) {
            mMapView.onResume();
        }
    }

    @Override
    public void onSafePause() {
        super.onSafePause();
        if( mMapView != null ) {
            mMapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map store its state so MapView.onCreate can restore it on recreation.
        if( mMapView != null ) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onSafeDestroy() {
        super.onSafeDestroy();
        // Destroys the map view last, after the base class teardown.
        if( mMapView != null ) {
            mMapView.onDestroy();
        }
    }

}
