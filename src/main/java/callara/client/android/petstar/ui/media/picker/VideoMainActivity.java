/*
 * Hosts a full-screen capture screen that shows a single camera page in a non-swipeable pager and
 * offers no gallery entry. The camera fragment reports capture events back here. A capture start
 * opens the prettify screen for a result. The captured bitmap is saved to a file and handed over
 * as a sticky CreateImageEvent carrying the same event key. The grid, camera-switch and flash
 * check boxes forward to the fragment only when it has permissions, and otherwise undo the toggle.
 * Closing through back or the left title button is first offered to the fragment, and an OK result
 * from the prettify screen is passed up before finishing.
 */
package callara.client.android.petstar.ui.media.picker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import callara.client.android.exception.ClientException;
import callara.client.android.library.controller.PictureController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.media.photo.event.CreateImageEvent;
import callara.client.android.petstar.ui.media.photo.inside.PhotoPrettifyActivity;
import callara.client.android.support.EventBusUtil;
import callara.client.android.uilibrary.tabstrip.PagerSlidingTabStripNoViewPager;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.uilibrary.widget.FixedViewPager;
import callara.client.android.utils.CameraUtils;
import callara.client.android.utils.DeviceUtils;
import callara.client.android.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoMainActivity extends PetstarActivity {

    /**
     * Wraps the caller's bundle under the "params" extra, which is later forwarded unchanged to
     * the prettify screen when a capture starts.
     */
    public static void launchToShareForResult(Activity activity, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, VideoMainActivity.class);
        intent.putExtra("params", bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    private CameraFragment mCameraFragment; //拍摄照片

    private CheckBox mLightGratingCheckBox; // 网格
    private CheckBox mSwitchCameraCheckBox; // 切换相机
    private CheckBox mFlashCheckBox;// 闪光灯

    private PagerSlidingTabStripNoViewPager mPagerSlidingTabStrip;
    private FixedViewPager mViewPager;
    private FragmentAdapter mFragmentAdapter;

    /**
     * Holds the camera id chosen by the switch box: 0 when it is checked, 1 when it is unchecked.
     * Id 1 is the one gated by front-camera support.
     */
    private int mCurrentCameraId = 0; //当前相机位置

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);

        // Window features must be requested before setContentView, so these flags come first.
        // Keep-screen-on stops the display sleeping while the camera preview runs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_picker_main);

        // initViews must run before initCameraAndGallery: the tab strip it looks up is used just
        // below, and the check-box listeners read mCameraFragment only when they fire, after
        // creation.
        initTitleBar();
        initViews();
        initCameraAndGallery();

        mPagerSlidingTabStrip.setTabTitles(new String[] {PetStringUtil.getString(R.string.picker_video_title)}, 0);
        int width = ScreenUtils.getScreenWidth(getContext());
        ViewGroup.LayoutParams params = mPagerSlidingTabStrip.getLayoutParams();
        // The single tab gets one third of the screen width, e.g. 1080 px gives 360. The existing
        // LayoutParams object is changed during creation, before the first layout.
        params.width = width / 3;
        mPagerSlidingTabStrip.setCurrentItem(0);
        mViewPager.setCurrentItem(0);

        findViewById(R.id.camera_tools_layout).setVisibility(View.VISIBLE);

        // The fragment's init and the switch out of controller mode are deferred through the base
        // activity's two-argument runOnUiThread, with 200 passed in, rather than run directly
        // during creation.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCameraFragment.init();
                mCameraFragment.switchControllerMode(false);
            }
        }, 200);
    }

    private void initCameraAndGallery() {
        List<Fragment> fragmentList = new ArrayList<>();

        mCameraFragment = new CameraFragment();
        //创建前台拍摄接口
        mCameraFragment.setCameraFragmentListener(new CameraFragment.CameraFragmentListener() {
            @Override
            public void onCreateImageStart(final long eventKey) {
                // This request code must equal the one tested in onSafeActivityResult, or an OK
                // result from the prettify screen will not close this activity.
                int requestCode = 64257;
                PhotoPrettifyActivity.launchToShareForResult(getActivity(), eventKey, requestCode, getIntent().getBundleExtra("params"));
            }

            @Override
            public void onCreateImageComplete(final long eventKey, final Bitmap bitmap) {
                // System.nanoTime keeps successive file names distinct within the process.
                String name = System.nanoTime() + ".jpg";
                PictureController instance = PictureController.getInstance();
                Controller saveController = instance.savePicToFile(getLoginAccount(), name, bitmap, true, new Listener<File>() {
                    @Override
                    public void onNext(Controller controller, File file) {
                        // Posting sticky lets a subscriber that registers after the save finishes,
                        // such as the prettify screen opened at capture start, still receive the
                        // file for this eventKey.
                        EventBusUtil.getInstance().getCommonEventBus().postSticky(new CreateImageEvent(eventKey, file));
                    }

                    @Override
                    public void onError(Controller controller, ClientException exception) {
                        ToastUtils.show(getContext(), exception.getDetail());
                        // A failed save still posts an event for the key, with a null file, so the
                        // waiting side is told the capture ended.
                        EventBusUtil.getInstance().getCommonEventBus().postSticky(new CreateImageEvent(eventKey, null));
                    }
                });
                // Registers the save controller with the activity.
                registController(saveController);
            }

            @Override
            public void onCreateImageFail(final long eventKey) {
                EventBusUtil.getInstance().getCommonEventBus().postSticky(new CreateImageEvent(eventKey, null));
            }
        });
        fragmentList.add(mCameraFragment);

        mViewPager = (FixedViewPager) findViewById(R.id.view_pager);
        // Paging is disabled, so the camera page cannot be swiped away.
        mViewPager.setCanScroll(false);

        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        mFragmentAdapter.setData(fragmentList);
        mViewPager.setAdapter(mFragmentAdapter);
    }

    /**
     * Pager adapter over a fixed list of fragments. FragmentStatePagerAdapter may destroy and
     * recreate pages, so getItem must return the fragment for a position each time it is asked.
     */
    private class FragmentAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> mFragments;

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Copies the given list so later changes to the caller's list do not reach the adapter.
         * Null becomes an empty list, so getCount returns 0.
         */
        public void setData(List<Fragment> fragments) {
            if (fragments == null) {
                mFragments = new ArrayList<>();
            } else {
                mFragments = new ArrayList<>(fragments);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mFragments == null ? 0 : mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // No bounds check: a position outside the list throws IndexOutOfBoundsException.
            return mFragments.get(position);
        }

    }

    private void initViews() {
        ImageView galleryBackGroundTextView = (ImageView)findViewById(R.id.gallery_switcher_point);
        TextView galleryTextView = (TextView)findViewById(R.id.gallery_switcher);

        //相册按钮
        galleryTextView.setVisibility(View.GONE);
        galleryBackGroundTextView.setVisibility(View.GONE);
        mPagerSlidingTabStrip = (PagerSlidingTabStripNoViewPager)findViewById(R.id.pager_tabstrip);

        //网格拍照按钮
        mLightGratingCheckBox = (CheckBox)findViewById(R.id.lightGratingCheckBox);
        mLightGratingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without camera permissions, the toggle is reverted. The listener is removed
                // first so that setChecked does not re-enter this callback, then put back.
                if (!mCameraFragment.hasPermissions()) {
                    mLightGratingCheckBox.setOnCheckedChangeListener(null);
                    mLightGratingCheckBox.setChecked(!isChecked);
                    mLightGratingCheckBox.setOnCheckedChangeListener(this);
                    return;
                }
                mCameraFragment.onCheckLightGrating(isChecked);
            }
        });

        //切换摄像头
        mSwitchCameraCheckBox = (CheckBox)findViewById(R.id.switchCameraCheckBox);
        mSwitchCameraCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!mCameraFragment.hasPermissions()) {
                    mSwitchCameraCheckBox.setOnCheckedChangeListener(null);
                    mSwitchCameraCheckBox.setChecked(!isChecked);
                    mSwitchCameraCheckBox.setOnCheckedChangeListener(this);
                    return;
                }

                // Example: unchecking gives id 1. If the device has no front camera, the box is
                // flipped back and the camera is left unchanged.
                int newCameraId = isChecked ? 0:1;
                if (newCameraId == 1 && !CameraUtils.isSupportFrontCamera()) {
                    mSwitchCameraCheckBox.setOnCheckedChangeListener(null);
                    mSwitchCameraCheckBox.setChecked(!isChecked);
                    mSwitchCameraCheckBox.setOnCheckedChangeListener(this);
                    return;
                }

                mCurrentCameraId = newCameraId;
                mCameraFragment.onCheckCamera(mCurrentCameraId);
                // Flash is offered only for camera ids other than 1 on devices with an LED flash.
                // Otherwise it is unchecked and hidden. Unchecking fires the flash listener, which
                // reports false to the fragment when permissions are held.
                if (mCurrentCameraId != 1 && DeviceUtils.isSupportCameraLedFlash(getContext().getPackageManager())) {
                    mFlashCheckBox.setVisibility(View.VISIBLE);
                } else {
                    mFlashCheckBox.setChecked(false);
                    mFlashCheckBox.setVisibility(View.GONE);
                }
            }
        });

        //闪光拍照按钮
        mFlashCheckBox = (CheckBox)findViewById(R.id.flashCheckBox);
        mFlashCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same revert-without-recursion pattern as the other boxes when permissions are
                // missing.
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

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftView("取消");
        titleBar.setLeftViewTextColor(ContextCompat.getColor(getContext(), R.color.c666666));
        titleBar.setTitleViewIsGone();
        titleBar.setRightViewIsGone();
        titleBar.setFullScreen(true);
        titleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // A null fragment or a true return closes at once. Otherwise the finishing
                // Runnable is left with the fragment, which decides whether and when it runs.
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
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title-bar cancel button. Here the immediate close goes through the
        // default back handling instead of finish.
        if (mCameraFragment == null || mCameraFragment.canCloseVideoControllerMode(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        })) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSafeActivityResult(int requestCode, int resultCode, Intent data) {
        super.onSafeActivityResult(requestCode, resultCode, data);
        // Only an OK result from the prettify screen closes this screen, passing RESULT_OK up
        // without data. Cancelled results keep the camera open.
        if (requestCode == 64257 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
