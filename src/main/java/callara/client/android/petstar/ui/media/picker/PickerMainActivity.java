/*
 * Hosts a full-screen media picker with a two-page pager, where page 0 is the gallery and page 1
 * is the camera, driven by a tab strip whose photo and video tabs both select the camera page and
 * only differ in the camera's controller mode. Tab clicks go through clickTabItem, which consults
 * the camera fragment before leaving video mode, changes the pager, then adjusts the title bar and
 * camera tools through pageSelected. A picked or captured bitmap is saved to a file while
 * PhotoPrettifyActivity is already open, and a sticky CreateImageEvent carrying the shared event
 * key delivers the file, or null on failure. When that activity returns RESULT_OK for request code
 * 64257, this screen also finishes with RESULT_OK.
 */
package callara.client.android.petstar.ui.media.picker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.controller.PictureController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.media.photo.event.CreateImageEvent;
import callara.client.android.petstar.ui.media.photo.inside.PhotoPrettifyActivity;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.slidinguppanel.SlidingUpPanelLayout;
import callara.client.android.uilibrary.tabstrip.PagerSlidingTabStripNoViewPager;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnClickListener;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.uilibrary.widget.FixedViewPager;
import callara.client.android.utils.CameraUtils;
import callara.client.android.utils.DeviceUtils;
import callara.client.android.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PickerMainActivity extends PetstarActivity implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Tab indexes in the full three-tab strip; the view pager itself has only pages 0 and 1, so
     * both PHOTO and VIDEO map to pager page 1.
     */
    public static final int DEFAULT_INDEX_GALLERY = 0;
    public static final int DEFAULT_INDEX_PHOTO = 1;
    public static final int DEFAULT_INDEX_VIDEO = 2;

    /**
     * Computed once when the class loads, from the screen width; used as the distance the title
     * layout is pushed upward when hidden.
     */
    public static final int CROP_WIDE = ScreenUtils.getScreenWidth(BaseApplication.app);

    private FragmentAdapter mFragmentAdapter;
    private PagerSlidingTabStripNoViewPager mPagerSlidingTabStrip;
    private ImageView mGallerySwitcherPoint;
    private TextView mGallerySwitcher;
    private FixedViewPager mViewPager;

    private CameraFragment mCameraFragment;
    private GalleryFragment mGalleryFragment;

    private CheckBox mLightGratingCheckBox;
    private CheckBox mSwitchCameraCheckBox;
    private CheckBox mFlashCheckBox;
    /**
     * Tracks the camera chosen by the switch check box: 0 when checked, 1 when unchecked and a
     * front camera exists.
     */
    private int mCurrentCameraId = 0;

    private View mTitleLayout;

    /**
     * Puts no extras, so onSafeCreate falls back to the gallery tab and the three-tab layout.
     */
    public static void launchToShareForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PickerMainActivity.class), requestCode);
    }

    public static void launchToShareForResult(Activity activity, int requestCode, Bundle params) {
        launchToShareForResult(activity, requestCode, params, 0);
    }

    /**
     * defaultIndex is clamped to 0..2 in onSafeCreate, and params is forwarded to
     * PhotoPrettifyActivity on each launch.
     */
    public static void launchToShareForResult(Activity activity, int requestCode, Bundle params, int defaultIndex) {
        activity.startActivityForResult(new Intent(activity, PickerMainActivity.class)
                .putExtra("params", params)
                .putExtra("type", 1)
                .putExtra("defaultIndex", defaultIndex), requestCode);
    }

    /**
     * Sets onlyPhoto, which limits the strip to gallery and photo tabs and always opens on the
     * gallery.
     */
    public static void launchToShareOnlyPhotoForResult(Activity activity, int requestCode, Bundle params) {
        activity.startActivityForResult(new Intent(activity, PickerMainActivity.class)
                .putExtra("params", params)
                .putExtra("type", 1)
                .putExtra("onlyPhoto", true), requestCode);
    }

    /**
     * The window feature and flags are set before setContentView, because Android rejects
     * requestWindowFeature once content is set. The title bar and views must exist before
     * initCameraAndGallery and the tab setup that follows.
     */
    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_picker_main);
        initTitleBar();
        initViews();
        initCameraAndGallery();

        // In photo-only mode the strip is narrowed to two thirds of the screen width, since it
        // holds two tabs instead of three.
        if (getIntent().getBooleanExtra("onlyPhoto", false)) {
            mPagerSlidingTabStrip.setTabTitles(new String[] {
                    PetStringUtil.getString(R.string.picker_gallery_title),
                    PetStringUtil.getString(R.string.picker_photo_title)
            }, 0);
            mPagerSlidingTabStrip.getLayoutParams().width = ScreenUtils.getScreenWidth(getContext()) * 2 / 3;
            // The first tab is selected after a 200 ms delay and only if the activity is still
            // alive. Passing -1 as the old position ensures clickTabItem never returns early on
            // equal positions.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyedActivity()) {
                        mPagerSlidingTabStrip.setCurrentItem(DEFAULT_INDEX_GALLERY);
                        clickTabItem(-1, DEFAULT_INDEX_GALLERY);
                    }
                }
            }, 200);
        } else {
            // Clamps the requested tab into 0..2, so 5 becomes 2 and -3 becomes 0.
            final int defaultIndex = Math.max(DEFAULT_INDEX_GALLERY, Math.min(DEFAULT_INDEX_VIDEO, getIntent().getIntExtra("defaultIndex", DEFAULT_INDEX_GALLERY)));
            mPagerSlidingTabStrip.setTabTitles(new String[] {
                    PetStringUtil.getString(R.string.picker_gallery_title),
                    PetStringUtil.getString(R.string.picker_photo_title),
                    PetStringUtil.getString(R.string.picker_video_title)
            }, 0);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyedActivity()) {
                        mPagerSlidingTabStrip.setCurrentItem(defaultIndex);
                        clickTabItem(-1, defaultIndex);
                    }
                }
            }, 200);
        }
    }

    /**
     * Builds the two pager pages in a fixed order, gallery first and camera second, which is the
     * order DEFAULT_INDEX_GALLERY and DEFAULT_INDEX_PHOTO rely on. It also wires each fragment's
     * callbacks back into this activity.
     */
    private void initCameraAndGallery() {
        List<Fragment> fragments = new ArrayList<>();
        mGalleryFragment = new GalleryFragment();
        mCameraFragment = new CameraFragment();
        fragments.add(mGalleryFragment);
        fragments.add(mCameraFragment);

        // As the gallery panel slides, the title layout is moved up by the same offset.
        mGalleryFragment.setOnGallerySlidingListener(new GalleryFragment.GallerySlidingListener() {
            @Override
            public void onGallerySliding(float offset) {
                setTitleBarOffset(offset);
            }
        });

        mCameraFragment.setCameraFragmentListener(new CameraFragment.CameraFragmentListener() {
            @Override
            public void onCreateImageStart(long eventKey) {
                // The prettify screen opens before the image is saved. It learns the outcome only
                // through the CreateImageEvent posted later under the same eventKey.
                PhotoPrettifyActivity.launchToShareForResult(getActivity(), eventKey, 64257, getIntent().getBundleExtra("params"));
            }

            @Override
            public void onCreateImageComplete(final long eventKey, Bitmap bitmap) {
                // The file name comes from System.nanoTime(), so consecutive captures get distinct
                // names.
                String fileName = System.nanoTime() + ".jpg";
                registController(PictureController.getInstance().savePicToFile(getLoginAccount(),
                        fileName,
                        bitmap,
                        true,
                        new Listener<File>() {
                            @Override
                            public void onNext(Controller controller, File file) {
                                // Posted sticky so the pending screen can still pick up the
                                // result, with the file on success and null on error or failure.
                                EventBusUtil.getInstance().getCommonEventBus().postSticky(new CreateImageEvent(eventKey, file));
                            }

                            @Override
                            public void onError(Controller controller, ClientException e) {
                                ToastUtils.show(getContext(), e.getDetail());
                                EventBusUtil.getInstance().getCommonEventBus().postSticky(new CreateImageEvent(eventKey, null));
                            }
                        }));
            }

            @Override
            public void onCreateImageFail(long eventKey) {
                EventBusUtil.getInstance().getCommonEventBus().postSticky(new CreateImageEvent(eventKey, null));
            }
        });
        // Swiping is disabled, so the page changes only through clickTabItem.
        mViewPager = (FixedViewPager) findViewById(R.id.view_pager);
        mViewPager.setCanScroll(false);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        mFragmentAdapter.setData(fragments);
        mViewPager.setAdapter(mFragmentAdapter);
    }

    private void initViews() {
        mPagerSlidingTabStrip = (PagerSlidingTabStripNoViewPager) findViewById(R.id.pager_tabstrip);
        // User taps on the tab strip enter the same path as the initial selection in onSafeCreate.
        mPagerSlidingTabStrip.setOnTabItemClickListener(new PagerSlidingTabStripNoViewPager.OnTabItemClickListener() {
            @Override
            public void onTabItemClick(int oldPosition, int newPosition) {
                clickTabItem(oldPosition, newPosition);
            }
        });
        mGallerySwitcherPoint = (ImageView) findViewById(R.id.gallery_switcher_point);
        mGallerySwitcher = (TextView) findViewById(R.id.gallery_switcher);
        mGallerySwitcher.setOnClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View v) {
                mGalleryFragment.switchPhotoGallerySwitcher();
            }
        });

        mLightGratingCheckBox = (CheckBox) findViewById(R.id.lightGratingCheckBox);
        mLightGratingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Without camera permission the change is undone. The listener is detached around
                // setChecked so the revert does not call this handler again, then reattached.
                if (!mCameraFragment.hasPermissions()) {
                    mLightGratingCheckBox.setOnCheckedChangeListener(null);
                    mLightGratingCheckBox.setChecked(!isChecked);
                    mLightGratingCheckBox.setOnCheckedChangeListener(this);
                    return;
                }
                mCameraFragment.onCheckLightGrating(isChecked);
            }
        });

        mSwitchCameraCheckBox = (CheckBox) findViewById(R.id.switchCameraCheckBox);
        mSwitchCameraCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!mCameraFragment.hasPermissions()) {
                    mSwitchCameraCheckBox.setOnCheckedChangeListener(null);
                    mSwitchCameraCheckBox.setChecked(isChecked ? false : true);
                    mSwitchCameraCheckBox.setOnCheckedChangeListener(this);
                    return;
                }
                // A checked box means camera 0 and an unchecked box means camera 1. Choosing 1 on
                // a device with no front camera reverts the box the same way as a missing
                // permission.
                int cameraId = isChecked ? 0 : 1;
                if (cameraId == 1 && !CameraUtils.isSupportFrontCamera()) {
                    mSwitchCameraCheckBox.setOnCheckedChangeListener(null);
                    mSwitchCameraCheckBox.setChecked(isChecked ? false : true);
                    mSwitchCameraCheckBox.setOnCheckedChangeListener(this);
                    return;
                }
                mCurrentCameraId = cameraId;
                mCameraFragment.onCheckCamera(cameraId);

                // The flash box shows only for camera 0 on devices with an LED flash. Otherwise it
                // is first unchecked, which runs its own listener, and then hidden.
                if (mCurrentCameraId != 1
                        && DeviceUtils.isSupportCameraLedFlash(getContext().getPackageManager())) {
                    mFlashCheckBox.setVisibility(View.VISIBLE);
                } else {
                    mFlashCheckBox.setChecked(false);
                    mFlashCheckBox.setVisibility(View.GONE);
                }
            }
        });

        mFlashCheckBox = (CheckBox) findViewById(R.id.flashCheckBox);

        mFlashCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!mCameraFragment.hasPermissions()) {
                    mFlashCheckBox.setOnCheckedChangeListener(null);
                    mFlashCheckBox.setChecked(!isChecked);
                    mFlashCheckBox.setOnCheckedChangeListener(this);
                    return;
                }
                mCameraFragment.onCheckFlash(isChecked);
            }
        });
    }

    /**
     * Handles a tab change from oldPosition to newPosition, with -1 meaning no previous tab. The
     * pager page and the camera mode are updated only when they differ from the target, so a
     * repeated call is harmless.
     */
    private void clickTabItem(final int oldPosition, final int newPosition) {
        if (oldPosition == newPosition) {
            return;
        }

        // Leaving the video tab needs the camera fragment's consent. If it refuses now, the strip
        // is put back on the video tab, and the runnable replays the same change if the fragment
        // invokes it later.
        if (oldPosition == DEFAULT_INDEX_VIDEO) {
            boolean flag = mCameraFragment.canCloseVideoControllerMode(new Runnable() {
                @Override
                public void run() {
                    mPagerSlidingTabStrip.setCurrentItem(newPosition);
                    clickTabItem(oldPosition, newPosition);
                }
            });
            if (!flag) {
                mPagerSlidingTabStrip.setCurrentItem(oldPosition);
                return;
            }
        }

        // On switching to the gallery page, an expanded gallery panel means the title bar is
        // snapped out of view at once.
        if (newPosition == DEFAULT_INDEX_GALLERY) {
            if(mViewPager.getCurrentItem() != DEFAULT_INDEX_GALLERY){
                mViewPager.setCurrentItem(DEFAULT_INDEX_GALLERY);
                pageSelected(DEFAULT_INDEX_GALLERY);
                if (mGalleryFragment.getSlidingState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    hideTitleBar();
                }
            }
        } else if (newPosition == DEFAULT_INDEX_PHOTO) {
            // The photo tab is applied when the pager is on the gallery or the camera is in video
            // mode. Camera setup runs and photo mode is chosen with switchControllerMode(true).
            if (mViewPager.getCurrentItem() != DEFAULT_INDEX_PHOTO || !mCameraFragment.isSwitchPhotoControllerMode()) {
                mViewPager.setCurrentItem(DEFAULT_INDEX_PHOTO);
                pageSelected(DEFAULT_INDEX_PHOTO);
                mCameraFragment.init();
                mCameraFragment.switchControllerMode(true);
                if (mGalleryFragment.getSlidingState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    showTitleBar();
                }
            }
        } else if (newPosition == DEFAULT_INDEX_VIDEO) {
            // The video tab uses the same camera page and is applied unless the camera is already
            // there in video mode, then chooses video with switchControllerMode(false).
            if (mViewPager.getCurrentItem() != DEFAULT_INDEX_PHOTO || mCameraFragment.isSwitchPhotoControllerMode()) {
                mViewPager.setCurrentItem(DEFAULT_INDEX_PHOTO);
                pageSelected(DEFAULT_INDEX_PHOTO);
                mCameraFragment.init();
                mCameraFragment.switchControllerMode(false);
                if (mGalleryFragment.getSlidingState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    showTitleBar();
                }
            }
        }
    }

    /**
     * Rotates the switcher arrow from 0 to 180 degrees to show and back to 0 to hide, in 150 ms.
     * It does nothing before initViews has run.
     */
    public void switchPhotoGallerySwitcherPoint(boolean isShow) {
        if (mGallerySwitcherPoint == null) {
            return;
        }
        if(isShow){
            ObjectAnimator.ofFloat(mGallerySwitcherPoint, "rotation", 0f, 180f).setDuration(150).start();
        }else {
            ObjectAnimator.ofFloat(mGallerySwitcherPoint, "rotation", 180f, 0f).setDuration(150).start();
        }
    }

    /**
     * Ignored until initViews has found the switcher view.
     */
    public void setGallerySwitcherText(String text) {
        if (mGallerySwitcher == null) {
            return;
        }
        mGallerySwitcher.setText(text);
    }

    /**
     * 页面切换的时候控制标题栏 布局
     */
    private void pageSelected(int position) {
        // Position 0 is the gallery page; any other position is treated as the camera page.
        if (position == 0) {
            findViewById(R.id.camera_tools_layout).setVisibility(View.GONE);
            showTitleBarRightButton();
            mGallerySwitcher.setVisibility(View.VISIBLE);
            mGallerySwitcherPoint.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.camera_tools_layout).setVisibility(View.VISIBLE);
            hideTitleBarRightButton();
            mGallerySwitcher.setVisibility(View.GONE);
            mGallerySwitcherPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the left and right labels and their colours and hides the title text. The left button
     * closes the picker and the right one exports the gallery choice.
     */
    private void initTitleBar() {
        mTitleLayout = findViewById(R.id.title_layout);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftView("\u53d6\u6d88");
        titleBar.setLeftViewTextColor(ContextCompat.getColor(getContext(), R.color.c666666));
        titleBar.setTitleViewIsGone();
        titleBar.setRightView("\u7ee7\u7eed");
        titleBar.setRightViewTextColor(ContextCompat.getColor(getContext(), R.color.vi));
        titleBar.setFullScreen(true);
        titleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // When the camera fragment refuses to leave video mode right away, finish runs
                // only if the fragment calls the runnable later.
                if (mCameraFragment == null || mCameraFragment.canCloseVideoControllerMode(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                })) {
                    finish();
                }
            }
        });

        titleBar.setRightViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // Does nothing when no gallery image is chosen. Otherwise cropping and saving run
                // off the main thread.
                if (mGalleryFragment.hasChoiceImage()) {
                    runOnAsyncThread(new Runnable() {
                        @Override
                        public void run() {
                            final long eventKey = System.nanoTime();
                            try {
                                // As with camera captures, the prettify screen opens first and
                                // waits for the CreateImageEvent tagged with this eventKey.
                                PhotoPrettifyActivity.launchToShareForResult(getActivity(), eventKey, 64257, getIntent().getBundleExtra("params"));
                                Bitmap croppedBitmap = mGalleryFragment.getCroppedBitmap();
                                // A missing or recycled cropped bitmap, or any exception, still
                                // posts an event with a null file, so the waiting screen always
                                // gets a reply for its key.
                                if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
                                    String fileName = System.nanoTime() + ".jpg";
                                    registController(PictureController.getInstance().savePicToFile(getLoginAccount(),
                                            fileName,
                                            croppedBitmap,
                                            true,
                                            new Listener<File>() {
                                                @Override
                                                public void onNext(Controller controller, File file) {
                                                    EventBusUtil.getInstance().getCommonEventBus().postSticky(new CreateImageEvent(eventKey, file));
                                                }

                                                @Override
                                                public void onError(Controller controller, ClientException e) {
                                                    ToastUtils.show(getContext(), e.getDetail());
                                                    EventBusUtil.getInstance().getCommonEventBus().postSticky(new CreateImageEvent(eventKey, null));
                                                }
                                }));
                                } else {
                                    EventBusUtil.getInstance().getCommonEventBus().postSticky(new CreateImageEvent(eventKey, null));
                                }
                            } catch (Exception e) {
                                EventBusUtil.getInstance().getCommonEventBus().postSticky(new CreateImageEvent(eventKey, null));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Back follows the same rule as the left title button: the activity closes now, or later
     * through the runnable if video mode cannot be left yet.
     */
    @Override
    public void onBackPressed() {
        if (mCameraFragment == null || mCameraFragment.canCloseVideoControllerMode(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        })) {
            super.onBackPressed();
        }
    }

    /**
     * Puts the right-side label back after hideTitleBarRightButton removed it on the camera page.
     */
    private void showTitleBarRightButton() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setRightView("\u7ee7\u7eed");
        titleBar.setRightImageViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
            }
        });
    }

    private void hideTitleBarRightButton() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setRightViewIsGone();
    }

    /**
     * Only a successful return from PhotoPrettifyActivity, with the shared request code 64257,
     * closes the picker with RESULT_OK for the caller.
     */
    @Override
    protected void onSafeActivityResult(int requestCode, int resultCode, Intent data) {
        super.onSafeActivityResult(requestCode, resultCode, data);

        if (requestCode == 64257
                && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Created lazily by showTitleBar and reused on later calls.
     */
    ObjectAnimator mObjectAnimator;

    /**
     * Animation progress from 0, title fully above the screen, to 1, title at rest. ObjectAnimator
     * reaches it through getPhaseX and setPhaseX by the property name "phaseX".
     */
    protected float mPhaseX = 1f;

    /**
     * Animates phaseX from 0 to 1 over 600 ms. Each update calls onAnimationUpdate, which slides
     * the title layout down from -CROP_WIDE to 0.
     */
    private void showTitleBar() {
        if (mObjectAnimator == null) {
            mObjectAnimator = ObjectAnimator.ofFloat(this, "phaseX", 0.f, 1f);
            mObjectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mObjectAnimator.setDuration(600);
            mObjectAnimator.addUpdateListener(this);
        }
        mObjectAnimator.start();
    }

    /**
     * Stops any slide-in first so a late update cannot move the bar back, then places the layout
     * one CROP_WIDE above its rest position.
     */
    private void hideTitleBar(){
        if (mObjectAnimator.isRunning()) {
            mObjectAnimator.cancel();
        }
        mTitleLayout.setTranslationY(-CROP_WIDE);
    }

    private void setTitleBarOffset(float offset){
        mTitleLayout.setTranslationY(-offset);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Offset is -(1 - phase) * CROP_WIDE. With CROP_WIDE 1080, phase 0.5 gives -540 and phase
        // 1 gives 0.
        mTitleLayout.setTranslationY(-(1 - mPhaseX) * CROP_WIDE);
    }

    /**
     * Serves a fixed list of fragments to the view pager.
     */
    private class FragmentAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mFragments;

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Copies the given list so later changes by the caller do not affect the pager, and a null
         * list becomes empty.
         */
        public void setData(List<Fragment> fragments) {
            if (fragments == null) {
                mFragments = new ArrayList<Fragment>();
            } else {
                mFragments = new ArrayList<Fragment>(fragments);
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports zero pages before setData has been called, instead of failing on the null
            // list.
            return mFragments == null ? 0 : mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }


    /**
     * Read and written by mObjectAnimator through the "phaseX" property name, so both accessors
     * must stay public and keep these names.
     */
    public float getPhaseX() {
        return mPhaseX;
    }

    public void setPhaseX(float phase) {
        mPhaseX = phase;
    }
}
