/*
 * Runs a camera screen with two controller pages that share one CameraView preview: photo on page
 * 0 and video on page 1. A shutter press in photo mode reaches ClientCameraHost, which queues the
 * JPEG bytes for background decoding, mirroring, rotation and cropping, then reports to
 * CameraFragmentListener under the key stamped at the press. Video mode is built only on the first
 * record press: the preview camera stops, a native recorder takes the same surface, parts build up
 * in a MediaObject, and after encoding the clip and a thumbnail go to the publish screen. Leaving
 * video mode or pausing releases the recorder, and resumeCamera and pauseCamera do nothing until
 * init has run once. A gallery pick goes through the crop screen and also ends at the publish
 * screen.
 */
package callara.client.android.petstar.ui.media.picker;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.mms.exif.ExifInterface;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import callara.client.android.audio.AudioPlayer;
import callara.client.android.audio.AudioUtil;
import callara.client.android.camera.CameraHost;
import callara.client.android.camera.CameraView;
import callara.client.android.camera.SimpleCameraHost;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.media.gallery.MultiMediaSelectorActivity;
import callara.client.android.petstar.ui.media.photo.fragment.FunnyVoicesFragment;
import callara.client.android.petstar.ui.media.video.crop.CropVideoActivity;
import callara.client.android.petstar.ui.shares.SharePublishActivity;
import callara.client.android.uilibrary.dialog.YourPetDialogBuilder;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.uilibrary.widget.FixedViewPager;
import callara.client.android.utils.BitmapUtils;
import callara.client.android.utils.ScreenUtils;
import callara.client.android.utils.executor.AsyncQueueExecutor;
import callara.client.android.utils.java.FileUtils;
import callara.client.android.utils.java.UriUtils;
import callara.client.android.video.camera.FFMpegUtils;
import callara.client.android.video.camera.MediaRecorderBase;
import callara.client.android.video.camera.MediaRecorderNative;
import callara.client.android.video.camera.VCamera;
import callara.client.android.video.model.MediaObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraFragment extends PetstarFragment {

    /**
     * Root view whose touch listener is handed to the video controller in video mode and cleared
     * again in photo mode.
     */
    private View mRoot;

    /**
     * Both masks stay GONE except while the preview-created animation slides them apart from the
     * centre.
     */
    private View mCameraMaskTop;
    private View mCameraMaskBottom;

    /**
     * This one preview view serves both modes, and mHost supplies its camera settings. A non-null
     * mVCamera means the video library is set up, and several branches read it as "video pipeline
     * active".
     */
    private CameraView mCameraView;
    private SimpleCameraHost mHost;
    private VCamera mVCamera;

    /**
     * Page 0 is the photo controller and page 1 the video controller; swiping is turned off, so
     * only switchControllerMode changes the page.
     */
    private FixedViewPager mControllerViewPager;

    private ControllerFragmentAdapter mControllerFragmentAdapter;
    private CameraPhotoControllFragment mCameraPhotoControllFragment;
    private CameraVideoControllFragment mCameraVideoControllFragment;

    /**
     * Set once by init; resumeCamera and pauseCamera are no-ops while it is false.
     */
    private boolean isInited;

    /**
     * Sets the recorder's output width and also both sides of the thumbnail size string, giving
     * "480x480" with the default.
     */
    private int mOutPutVideoWidth = 480;
    private MediaRecorderBase mMediaRecorder;//录制小视频
    /**
     * Holds the recorded parts and their total duration; null means no recording session exists.
     */
    private MediaObject mMediaObject;

    /**
     * True between startRecord and stopRecord; refreshProgressView checks it before each
     * reschedule, so clearing it ends the polling loop.
     */
    private volatile boolean mRecordingStatus;

    /**
     * Limits checked against MediaObject.getDuration. The short limit is the default and onSwap
     * picks between short and long; the minimum gates both the done button and recordDone.
     */
    public static final int RECORD_TIME_MAX_SHORT = 10000;
    public static final int RECORD_TIME_MAX_LONG = 60000;
    public static final int RECORD_TIME_MIN = 3000;
    private int mMaxRecordTime = RECORD_TIME_MAX_SHORT;

    /**
     * Request codes that tell the gallery-pick result apart from the crop result in
     * onSafeActivityResult.
     */
    private static final int REQUEST_CODE_PICKER_SINGLE_VIDEO = 152;
    private static final int REQUEST_CODE_CROP_VIDEO = 153;

    /**
     * Stamped from System.nanoTime on each shutter press and read later by MyImageRunnable, so the
     * three listener callbacks for one photo share a key.
     */
    private long mEventKey;
    /**
     * One flash setting shared by both modes: photo mode applies it just before taking the
     * picture, while video mode toggles the recorder's flash.
     */
    private String mCurrentPhotoFlashMode = Camera.Parameters.FLASH_MODE_OFF;
    /**
     * Camera index, 0 by default; the host's getCameraId, the recorder's prepare and the mirroring
     * check in MyImageRunnable all read it.
     */
    private int mCurrentPhotoCameraId;
    private FunnyVoicesFragment mFunnyVoicesFragment;
    private AudioPlayer mCurrentAudioPlayer;

    /**
     * Shown while the recorder encodes and dismissed by hideProgress.
     */
    private MaterialDialog mProgressDialog;

    private CameraFragmentListener mCameraFragmentListener;
    /**
     * Its visibility doubles as the permission state: resumeCamera hides it, and camera or
     * recorder failures show it.
     */
    private View mPermissionTipLayout;

    /**
     * Top bar height in pixels (48dp); it is used for the controller page height and to scale the
     * crop of captured photos.
     */
    private int mTopBarHeight;
    /**
     * Voice picked in the voices panel and replayed by onPlayVoice; null when the chosen entry has
     * no icon or no voice file.
     */
    private Uri mCurrentVoiceUri;

    @Override
    public @Nullable
    View onSafeCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_picker_camera, container, false);
    }

    @Override
    public void onSafeViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        // initPhoto must run first: it builds the CameraView, host and controller pages that init
        // and the flash and mode methods use later.
        initPhoto(getRootView());
        initPermissionsView(getRootView());
    }

    @Override
    protected void onSafeVisibilityChanged(boolean hasBecomeVisible, boolean hasTrigglerSetUserVisibleHintMethod) {
        super.onSafeVisibilityChanged(hasBecomeVisible, hasTrigglerSetUserVisibleHintMethod);
        // The camera is attached and started only when the visibility change comes through
        // setUserVisibleHint, which delays opening the camera until this page is actually shown.
        if (hasTrigglerSetUserVisibleHintMethod) {
            init();
        }
    }

    /**
     * Runs at most once. It adds the CameraView to its container and then calls resumeCamera
     * directly, because an earlier onSafeResume found isInited false and skipped the resume.
     */
    public void init() {
        if (!isInited) {
            isInited = true;
            addCameraView();
            resumeCamera();
        }
    }

    private void initPhoto(View view) {
        // Same 48dp that is subtracted again, together with the screen width, when sizing the
        // controller page.
        mTopBarHeight = ScreenUtils.dp2px(getContext(), 48);

        mRoot = view.findViewById(R.id.root);

        mCameraMaskTop = view.findViewById(R.id.camera_mask_top);
        mCameraMaskTop.setVisibility(View.GONE);
        mCameraMaskBottom = view.findViewById(R.id.camera_mask_bottom);
        mCameraMaskBottom.setVisibility(View.GONE);

        // Wraps ClientCameraHost in a builder that turns on full-bleed preview; mHost.mirrorFFC is
        // later checked when captured photos are processed.
        mHost = new SimpleCameraHost.Builder(new ClientCameraHost(getActivity())).useFullBleedPreview(true).build();
        mCameraView = new CameraView(getActivity());
        mCameraView.setHost(mHost);
        mCameraView.setPreviewListener(new CameraView.PreviewListener() {
            @Override
            public void onCreate() {
                // Moves the top mask up by half the preview height plus 80 px. For a 1440 px tall
                // preview the target is -(720 + 80) = -800, enough to clear the top half.
                ObjectAnimator translationAnimatorTop = ObjectAnimator.ofFloat(mCameraMaskTop, "translationY", new float[]{-(mCameraView.getMeasuredHeight() / 2 + 80)}).setDuration(500);
                translationAnimatorTop.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The mask is made visible only for the length of the slide and hidden
                        // again when it ends.
                        mCameraMaskTop.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mCameraMaskTop.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // Mirror image of the top mask: for a 1440 px preview it slides down by +800.
                ObjectAnimator translationAnimatorBottom = ObjectAnimator.ofFloat(mCameraMaskBottom, "translationY", new float[]{mCameraView.getMeasuredHeight() / 2 + 80}).setDuration(500);
                translationAnimatorBottom.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mCameraMaskBottom.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mCameraMaskBottom.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                translationAnimatorTop.start();
                translationAnimatorBottom.start();
            }
        });

        // The preview box is full width at a 4:3 height, so a 1080 px wide screen gives a 1440 px
        // tall box.
        int cameraWidth = ScreenUtils.getScreenWidth(getContext());
        int cameraHeight = cameraWidth * 4 / 3;
        ViewGroup.LayoutParams cameraParams = getRootView().findViewById(R.id.camera).getLayoutParams();
        cameraParams.width = cameraWidth;
        cameraParams.height = cameraHeight;
        getRootView().findViewById(R.id.camera).setLayoutParams(cameraParams);

        ViewGroup.LayoutParams controllerParams = getRootView().findViewById(R.id.controller_view_pager).getLayoutParams();
        controllerParams.width = cameraWidth;
        // The controller takes what is left after a square the width of the screen and two 48dp
        // bars. On a 1080x1920 screen where 48dp is 144 px: 1920 - 1080 - 144 - 144 = 552 px.
        controllerParams.height = ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.getScreenWidth(getContext()) - mTopBarHeight - ScreenUtils.dp2px(getContext(), 48);
        getRootView().findViewById(R.id.controller_view_pager).setLayoutParams(controllerParams);

        initCameraControllers();
    }

    private void addCameraView() {
        // Skipped when the fragment's view is gone; otherwise mCameraView fills the camera
        // container.
        if (getRootView() != null) {
            ((ViewGroup) getRootView().findViewById(R.id.camera)).addView(mCameraView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void initCameraControllers() {
        List<Fragment> controllerFragmentList = new ArrayList<>();
        // List order sets the page index: photo at 0 and video at 1, which the getCurrentItem
        // checks across this class rely on.
        controllerFragmentList.add(mCameraPhotoControllFragment = new CameraPhotoControllFragment());
        controllerFragmentList.add(mCameraVideoControllFragment = new CameraVideoControllFragment());

        mCameraPhotoControllFragment.setPhotoControllFragmnetListener(new CameraPhotoControllFragment.CameraPhotoControllFragmentListener() {

            @Override
            public void onClickTakePicture() {
                try {
                    // Setting the flash and taking the picture have separate catch blocks, so a
                    // flash failure does not stop the picture from being taken.
                    mCameraView.setFlashMode(mCurrentPhotoFlashMode);
                } catch (Throwable e) {
                }
                try {
                    // The key is set right before the shutter, so MyImageRunnable reports under
                    // the key of the latest press.
                    mEventKey = System.nanoTime();
                    mCameraView.takePicture();
                } catch (Throwable e) {
                }
            }

            @Override
            public void onClickSounds(boolean isSwitchMode) {
                // The flag shows or hides the voices panel; the panel itself is created only once,
                // on first show.
                if (isSwitchMode) {
                    showFunnyVoicesFragment();
                } else {
                    hideFunnyVoicesFragment();
                }
            }

            @Override
            public void onPlayVoice() {
                // Replays the stored voice with isPreview true; nothing plays if no voice has been
                // chosen.
                if (mCurrentVoiceUri != null) {
                    playVoice(mCurrentVoiceUri, true);
                }
            }

            @Override
            public void onStopPlayVoice() {
                if (mCurrentAudioPlayer != null) {
                    mCurrentAudioPlayer.stopPlaying();
                }
            }

        });

        mCameraVideoControllFragment.setVideoControllFragmentListener(new CameraVideoControllFragment.CameraVideoControllFragmentListener() {

            @Override
            public void onClickDelete() {//删除上一段
                // Deleting takes two presses: the first marks the current part remove = true, and
                // the second press on a part that is already marked removes it through removePart.
                if (mMediaObject != null) {
                    MediaObject.MediaPart part = mMediaObject.getCurrentPart();
                    if (part != null) {
                        if (part.remove) {
                            mMediaObject.removePart(part, true);
                        } else {
                            part.remove = true;
                        }
                    }
                    // The progress bar is redrawn to show the marked or removed part, and
                    // checkVideoStatus recomputes the delete and done buttons.
                    mCameraVideoControllFragment.invalidateRecordProgressView();
                    checkVideoStatus();
                }
            }

            @Override
            public void onClickRecordDone() {//录制完成
                recordDone();
            }

            @Override
            public void onClickPicker() {//选择视频
                CommonStatistics.addStatisticEvent(CommonStatistics.SHARE_VIDEO_CHOOSE_LOCAL_FILE);
                MultiMediaSelectorActivity.launchSingleForResult(CameraFragment.this, 1, REQUEST_CODE_PICKER_SINGLE_VIDEO);
            }

            @Override
            public void onRecording() {
                CommonStatistics.addStatisticEvent(CommonStatistics.SHARE_CLICK_START_TRANSCRIBE_VIDEO);
                // mVCamera is still null on the first record press after entering video mode, so
                // the photo camera is stopped to free the device and the recorder is built before
                // recording starts.
                if (mVCamera != null) {
                    recording();
                } else {
                    mCameraView.stopCamera();
                    initVideo();
                    recording();
                }
            }

            private void recording() {
                if (mMediaObject != null && mMediaRecorder != null) {
                    // Nothing happens once the session has reached the current maximum.
                    if (mMediaObject.getDuration() >= mMaxRecordTime) {
                        return;
                    }
                    // If the current part is marked for deletion, a record press only clears that
                    // mark and does not start recording.
                    if (cancelDelete()) {
                        return;
                    }
                    startRecord();
                    mCameraVideoControllFragment.hideOptionLayout();
                }
            }

            @Override
            public void onPauseRecord() {//暂停录制
                pauseRecord();
            }

            @Override
            public void onSwap(int direction) {
                // A direction of 1 picks the short limit and -1 the long one; any other value
                // keeps the limit as it is, but the progress view is still updated.
                if (direction == 1) {
                    mMaxRecordTime = RECORD_TIME_MAX_SHORT;
                } else if (direction == -1) {
                    mMaxRecordTime = RECORD_TIME_MAX_LONG;
                }
                mCameraVideoControllFragment.setRecordProgressMaxDuration(mMaxRecordTime);
                mCameraVideoControllFragment.invalidateRecordProgressView();
            }

        });

        mControllerViewPager = (FixedViewPager) getRootView().findViewById(R.id.controller_view_pager);
        // Pages change only through setCurrentItem in switchControllerMode, never by swiping.
        mControllerViewPager.setCanScroll(false);
        mControllerFragmentAdapter = new ControllerFragmentAdapter(getChildFragmentManager());
        mControllerFragmentAdapter.setData(controllerFragmentList);
        mControllerViewPager.setAdapter(mControllerFragmentAdapter);
    }

    /**
     * The panel is built and put in place at most once. Later shows only toggle the container's
     * visibility, so the chosen voice state is kept.
     */
    private void initFunnyVoicesFragment() {
        if (mFunnyVoicesFragment == null) {
            mFunnyVoicesFragment = FunnyVoicesFragment.newInstance();
            mFunnyVoicesFragment.setFunnyVoicesFragmentListener(new FunnyVoicesFragment.FunnyVoicesFragmentListener() {

                @Override
                public void onChoiceVoice(String iconPath, File voicePath) {
                    // Picking a voice closes the panel and switches the photo controller's bar
                    // mode back.
                    hideFunnyVoicesFragment();
                    mCameraPhotoControllFragment.switchDisplayBarMode();
                    // An empty icon path clears both the button image and the voice. A non-empty
                    // icon with a voice file plays it once, with isPreview false, and stores it
                    // for replay.
                    if (!TextUtils.isEmpty(iconPath)) {
                        mCameraPhotoControllFragment.setSoundsButtonImage(Uri.fromFile(new File(iconPath)));
                        if (voicePath != null) {
                            Uri voiceUri = Uri.fromFile(voicePath);
                            playVoice(voiceUri, false);
                            mCurrentVoiceUri = voiceUri;
                        } else {
                            mCurrentVoiceUri = null;
                        }
                    } else {
                        mCameraPhotoControllFragment.setSoundsButtonImage(null);
                        mCurrentVoiceUri = null;
                    }
                }

            });
            // Uses getFragmentManager rather than the child manager; commitAllowingStateLoss lets
            // the commit go through even after state has been saved.
            getFragmentManager().beginTransaction().replace(R.id.funny_voice_fragment, mFunnyVoicesFragment).commitAllowingStateLoss();
        }
    }

    public boolean hasPermissions() {
        // True only once the permission layout exists and is GONE; before initPermissionsView has
        // run it returns false.
        return mPermissionTipLayout != null && mPermissionTipLayout.getVisibility() == View.GONE;
    }

    public void onCheckLightGrating(boolean isChecked) {
        if (isChecked) {
            // Shows or hides the grid overlay on the preview.
            getRootView().findViewById(R.id.gridLineView).setVisibility(View.VISIBLE);
        } else {
            getRootView().findViewById(R.id.gridLineView).setVisibility(View.GONE);
        }
    }

    public void onCheckCamera(int cameraId) {
        switchCamera(cameraId);
    }

    public void onCheckFlash(boolean isChecked) {
        // The torch or off mode is always recorded. It is applied right away only in video mode,
        // through the recorder if one exists or else on the preview; photo mode applies it at the
        // next shutter press.
        if (mControllerViewPager != null) {
            if (isChecked) {
                mCurrentPhotoFlashMode = Camera.Parameters.FLASH_MODE_TORCH;
                if (mControllerViewPager.getCurrentItem() != 0) {
                    if (mMediaRecorder != null) {
                        // toggleFlashMode takes no target mode and flips the recorder's flash, so
                        // this branch relies on the recorder's flash being in the opposite state
                        // to the checkbox.
                        mMediaRecorder.toggleFlashMode();
                    } else {
                        try {
                            mCameraView.setFlashMode(mCurrentPhotoFlashMode);
                        } catch (Exception e) {
                        }
                    }
                }
            } else {
                mCurrentPhotoFlashMode = Camera.Parameters.FLASH_MODE_OFF;
                if (mControllerViewPager.getCurrentItem() != 0) {
                    if (mMediaRecorder != null) {
                        mMediaRecorder.toggleFlashMode();
                    } else {
                        try {
                            mCameraView.setFlashMode(mCurrentPhotoFlashMode);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * A single AudioPlayer is created lazily and reused, so playing a new voice goes through the
     * same instance that onStopPlayVoice stops.
     */
    private void playVoice(Uri voiceUri, boolean isPreview) {
        if (mCurrentAudioPlayer == null) {
            mCurrentAudioPlayer = new AudioPlayer();
        }
        mCurrentAudioPlayer.startPlaying(getActivity(), voiceUri, null, isPreview);
    }

    private void showFunnyVoicesFragment() {
        getRootView().findViewById(R.id.funny_voice_fragment).setVisibility(View.VISIBLE);
        initFunnyVoicesFragment();
    }

    private void hideFunnyVoicesFragment() {
        getRootView().findViewById(R.id.funny_voice_fragment).setVisibility(View.GONE);
    }

    /**
     * Order matters: the video library must exist before resumeRecorder, because initMediaRecorder
     * reads its cache path, and the recorder must exist before it is given the surface.
     */
    private void initVideo() {
        initVCameraLib();
        resumeRecorder();
        if (mMediaRecorder != null && mCameraView != null) {
            SurfaceHolder surfaceHolder = mCameraView.getPreviewStrategy().getSurface();
            // If the preview surface is already valid the recorder attaches at once; otherwise a
            // one-shot callback attaches on surfaceCreated.
            if (surfaceHolder.getSurface().isValid()) {
                mMediaRecorder.surfaceCreated(surfaceHolder);
            } else {
                // Each of the three callbacks removes the listener, so it fires at most once
                // whatever event comes first; only surfaceCreated attaches the recorder.
                surfaceHolder.addCallback(new SurfaceHolder.Callback() {

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                        holder.removeCallback(this);
                    }

                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        holder.removeCallback(this);
                        if (mMediaRecorder != null) {
                            mMediaRecorder.surfaceCreated(holder);
                        }
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                        holder.removeCallback(this);
                    }
                });
            }
        }
    }

    /**
     * Tells the recorder the surface is going away, or defers that with the same one-shot callback
     * pattern used in initVideo, before tearing the recorder down.
     */
    private void releaseVideo() {
        if (mMediaRecorder != null && mCameraView != null) {
            SurfaceHolder surfaceHolder = mCameraView.getPreviewStrategy().getSurface();
            if (surfaceHolder.getSurface().isValid()) {
                mMediaRecorder.surfaceDestroyed(surfaceHolder);
            } else {
                surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                        holder.removeCallback(this);
                    }

                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        holder.removeCallback(this);
                        if (mMediaRecorder != null) {
                            mMediaRecorder.surfaceDestroyed(holder);
                        }
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                        holder.removeCallback(this);
                    }
                });
            }
        }
        // pauseRecorder stops recording, releases the recorder and clears the media object.
        // Setting mVCamera to null makes the next record press rebuild everything through
        // initVideo.
        pauseRecorder();
        mVCamera = null;
    }

    private void initVCameraLib() {
        // Created only once per video session, with its cache path set to the account's video
        // record cache directory.
        if (mVCamera == null) {
            mVCamera = new VCamera();
            mVCamera.initialize(getContext());
            mVCamera.setVideoCachePath(getLoginAccount().getFileStoreManager().getVideoRecordCacheDir().getAbsolutePath());
        }
    }

    private void initMediaRecorder() {
        try {
            // The cache directory is created if FileUtils.checkFile rejects it.
            File file = new File(mVCamera.getVideoCachePath());
            if (!FileUtils.checkFile(file)) {
                file.mkdirs();
            }
            // The current time in milliseconds names the session, and the recorder writes its
            // output under cachePath/key.
            String key = String.valueOf(System.currentTimeMillis());
            mMediaRecorder = new MediaRecorderNative();
            mMediaObject = mMediaRecorder.setOutputDirectory(key, mVCamera.getVideoCachePath() + File.separator + key);
            // The output and scaled sizes are all 480, since mOutPutVideoWidth defaults to 480.
            mMediaRecorder.setOutPutVideoWidth(mOutPutVideoWidth);
            mMediaRecorder.setOutPutVideoHeight(480);
            mMediaRecorder.setOutPutScaleVideoWidth(480);
            mMediaRecorder.setOutPutScaleVideoHeight(480);

            mMediaRecorder.setOnPreparedListener(new MediaRecorderBase.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    // Once the recorder is prepared, any flash mode other than off is applied by
                    // toggling the recorder's flash.
                    if (mCurrentPhotoFlashMode != Camera.Parameters.FLASH_MODE_OFF) {
                        mMediaRecorder.toggleFlashMode();
                    }
                }
            });

            mMediaRecorder.setOnErrorListener(new MediaRecorderBase.OnErrorListener() {
                @Override
                public void onVideoError(final int what, int extra) {
                    // Recorder callbacks may not arrive on the UI thread, so the view change is
                    // posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the camera's open and preview errors bring up the permission
                            // tip. Any audio error always does.
                            if (what == MediaRecorderBase.MEDIA_ERROR_CAMERA_OPEN || what == MediaRecorderBase.MEDIA_ERROR_CAMERA_PREVIEW) {
                                mPermissionTipLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

                @Override
                public void onAudioError(int what, String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPermissionTipLayout.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });

            mMediaRecorder.setOnEncodeListener(new MediaRecorderBase.OnEncodeListener() {

                @Override
                public void onEncodeStart() {
                    // Shows a modal progress dialog; onEncodeComplete and onEncodeError both
                    // dismiss it.
                    showProgress(getString(R.string.record_camera_progress_message));
                }

                @Override
                public void onEncodeProgress(int progress) {

                }

                @Override
                public void onEncodeComplete() {
                    // The thumbnail goes to the image cache directory under a nanoTime name, so
                    // repeated encodes do not overwrite each other.
                    File coverFile = new File(getLoginAccount().getFileStoreManager().getImageProcessCacheDir(), System.nanoTime() + ".jpg");
                    // Grabs a frame of the encoded temp video at a square size built from
                    // mOutPutVideoWidth, which is "480x480" by default.
                    if (FFMpegUtils.captureThumbnail(mMediaObject.getOutputTempVideoPath(),
                            coverFile.getAbsolutePath(),
                            mOutPutVideoWidth + "x" + mOutPutVideoWidth,
                            1)) {
                        // On success the video and thumbnail go to the publish screen with false
                        // for the flag that the cropped-gallery path sets to true, along with the
                        // activity's "params" bundle.
                        SharePublishActivity.launchForResult(getActivity(), Uri.fromFile(new File(mMediaObject.getOutputTempVideoPath())), Uri.fromFile(coverFile), false,
                                64257, getActivity().getIntent().getBundleExtra("params"));

                    } else {
                        // If no thumbnail is made, the user sees a toast and deleteAll drops the
                        // current part.
                        ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_1315));
                        deleteAll();
                    }
                    hideProgress();
                }

                @Override
                public void onEncodeError() {
                    // An encode failure hides the dialog, shows a toast and closes the host
                    // activity.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            Toast.makeText(getActivity(), R.string.record_video_transcoding_faild, Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        }
                    });
                }
            });

            // The recorder is given the preview's surface holder and prepared for the camera
            // currently selected.
            mMediaRecorder.setSurfaceHolder(mCameraView.getPreviewStrategy().getSurface());
            mMediaRecorder.prepare(mCurrentPhotoCameraId);

        } catch (Throwable e) {
            // Any failure while setting up leaves no usable recorder, so the user sees a toast and
            // the activity is finished.
            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_787));
            mMediaRecorder.release();
            getActivity().finish();
        }
    }

    public boolean isSwitchPhotoControllerMode() {
        // True when page 0 is showing; false before the pager exists.
        return mControllerViewPager != null && mControllerViewPager.getCurrentItem() == 0;
    }

    public boolean canCloseVideoControllerMode(final Runnable runnable) {
        // Returns true when there is nothing to lose: no media object, or a duration of 1 or less.
        // Otherwise it asks the user and returns false; on confirm it deletes the session, resets
        // the controls and runs the callback.
        if (mMediaObject != null && mMediaObject.getDuration() > 1) {
            new YourPetDialogBuilder(getActivity())
                    .theme(Theme.LIGHT)
                    .title(R.string.pet_text_1362)
                    .content(R.string.record_camera_exit_dialog_message)
                    .positiveText(R.string.pet_text_136)
                    .negativeText(R.string.cancel)
                    .positiveColor(ContextCompat.getColor(BaseApplication.app, R.color.light_theme_text_color_primary))
                    .negativeColor(ContextCompat.getColor(BaseApplication.app, R.color.light_theme_text_color_primary))
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // delete is called on the object and the field is then cleared, so
                            // checkVideoStatus falls into its empty-session branch.
                            mMediaObject.delete();
                            mMediaObject = null;
                            checkVideoStatus();
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    })
                    .cancelable(false)
                    .show();
            return false;
        }
        return true;
    }

    public void switchControllerMode(boolean isSwitchToPhotoControllerMode) {
        if (mControllerViewPager != null) {
            if (isSwitchToPhotoControllerMode) {
                // Switching back to photo shuts down an active video pipeline and restarts the
                // preview camera that onRecording stopped.
                mControllerViewPager.setCurrentItem(0, false);
                if (mVCamera != null) {
                    releaseVideo();
                    mCameraView.restartCamera();
                    mCameraView.restartPreview();
                }
                // Touch forwarding to the video controller is removed while in photo mode.
                mRoot.setOnTouchListener(null);
            } else {
                // The voices panel belongs to photo mode and is hidden before the video page is
                // shown.
                hideFunnyVoicesFragment();
                mControllerViewPager.setCurrentItem(1, false);
                mRoot.setOnTouchListener(mCameraVideoControllFragment.getTouchListener());
            }
        }
    }

    private void switchCamera(int cameraId) {
        if (mControllerViewPager != null) {
            // The camera id is stored in every case, because the host's getCameraId and the next
            // recorder prepare read it.
            mCurrentPhotoCameraId = cameraId;
            // Photo mode restarts the preview with the new id. Video mode asks the recorder to
            // switch when one exists, and otherwise restarts the preview.
            if (mControllerViewPager.getCurrentItem() == 0) {
                mCameraView.restartCamera();
            } else {
                if (mMediaRecorder != null) {
                    mMediaRecorder.switchCamera(cameraId);
                } else {
                    mCameraView.restartCamera();
                }
            }
        }
    }

    private void checkVideoStatus() {
        if (mCameraVideoControllFragment != null) {
            // A session with recorded time shows the delete button state, according to whether any
            // part is marked, and the done button once the minimum is reached. An empty or missing
            // session resets the controller to its start state.
            if (mMediaObject != null && mMediaObject.getDuration() != 0) {
                boolean hasRemove = false;
                // Scans every part for a remove mark. For example, parts with marks false, true
                // give hasRemove = true.
                for (MediaObject.MediaPart vp : mMediaObject.mMediaList) {
                    if (vp.remove) {
                        hasRemove = true;
                        break;
                    }
                }
                if (hasRemove) {
                    mCameraVideoControllFragment.showDeleteButton(true);
                } else {
                    mCameraVideoControllFragment.showDeleteButton(false);
                }
                // The done button appears only at or above RECORD_TIME_MIN, the same bound
                // recordDone enforces.
                if (mMediaObject.getDuration() < RECORD_TIME_MIN) {
                    mCameraVideoControllFragment.showDoneButton(false);
                } else {
                    mCameraVideoControllFragment.showDoneButton(true);
                }
                mCameraVideoControllFragment.hideOptionLayout();
            } else {
                mCameraVideoControllFragment.hideDeleteButton();
                mCameraVideoControllFragment.hideDoneButton();
                mCameraVideoControllFragment.hideProgressText();
                mCameraVideoControllFragment.showOptionLayout();
                mCameraVideoControllFragment.clearRecordProgress();
                mCameraVideoControllFragment.hideDeleteButton();
            }
        }
    }

    private void startRecord() {
        if (mMediaObject != null) {
            if (mMediaRecorder != null) {
                // A null part from the recorder means recording did not start, so the flag stays
                // false and no polling begins.
                MediaObject.MediaPart part = mMediaRecorder.startRecord();
                if (part == null) {
                    return;
                }
                mCameraVideoControllFragment.setRecordProgressViewData(mMediaObject);
            }
            // The flag must be set before refreshProgressView, which returns at once when it is
            // false.
            mRecordingStatus = true;
            refreshProgressView();
        }
    }

    /**
     * Polls every 38 ticks on the UI thread to redraw progress. The loop ends when the limit is
     * reached, which pauses recording, when recording is paused, or when the recorder or media
     * object has been cleared.
     */
    private void refreshProgressView() {
        if (mMediaObject != null && mMediaRecorder != null && mRecordingStatus) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMediaObject.getDuration() >= mMaxRecordTime) {
                        pauseRecord();
                    } else {
                        mCameraVideoControllFragment.invalidateRecordProgressView();
                        mCameraVideoControllFragment.showProgressText(mMediaObject.getDuration());
                        // Each tick posts the next one with a 38 delay, so the UI thread stays
                        // free between redraws.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshProgressView();
                            }
                        }, 38);
                    }
                }
            });
        }
    }

    private void pauseRecord() {
        if (mMediaObject != null) {
            mCameraVideoControllFragment.hideProgressText();
            // Only a running recording is stopped. Reaching the maximum then moves straight to
            // encoding, so the user does not need to press done.
            if (mRecordingStatus) {
                stopRecord();

                if (mMediaObject.getDuration() >= mMaxRecordTime) {
                    recordDone();
                }
            }
            // Runs even when nothing was recording, so the buttons still reflect the current
            // duration.
            checkVideoStatus();
        }
    }

    private void recordDone() {
        if (mMediaObject != null) {
            // A session shorter than RECORD_TIME_MIN only shows a toast; otherwise encoding
            // starts, and its listener drives the dialog, thumbnail and publish steps.
            if (mMediaObject.getDuration() < RECORD_TIME_MIN) {
                ToastUtils.show(getContext(), PetStringUtil.getString(R.string.pet_text_2170));
                return;
            }
            mMediaRecorder.startEncoding();
        }
    }

    private void stopRecord() {
        if (mMediaObject != null) {
            // The flag is cleared before the recorder stops, so any pending progress tick finds it
            // false and does not reschedule.
            mRecordingStatus = false;
            if (mMediaRecorder != null) {
                mMediaRecorder.stopRecord();
            }
        }
    }

    private void releaseRecorder() {
        // Releases the native recorder and drops the session and library references, so video mode
        // starts from nothing on the next record press.
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        // 释放数据
        if (mMediaObject != null) {
            mMediaObject = null;
        }
        if (mVCamera != null) {
            mVCamera = null;
        }
    }

    private void resumeRecorder() {
        // Takes audio focus and recreates the filter parser by freeing and then initializing it,
        // before a new recorder is built.
        AudioUtil.requestFocus(getContext());
        UtilityAdapter.freeFilterParser();
        UtilityAdapter.initFilterParser();
        initMediaRecorder();
    }

    private void pauseRecorder() {
        // Teardown order: dismiss any dialog, stop recording, release the recorder, free the
        // filter parser, then give up audio focus, which is the reverse of resumeRecorder.
        hideProgress();
        stopRecord();
        releaseRecorder();
        UtilityAdapter.freeFilterParser();
        AudioUtil.abandonAudioFocus(getContext());
    }

    @Override
    public void onSafeResume() {
        super.onSafeResume();
        // Does nothing until init has run, because resumeCamera checks isInited.
        resumeCamera();
    }

    private void resumeCamera() {
        if (isInited) {
            if (mPermissionTipLayout != null) {
                // The permission tip is hidden on each resume; a fresh camera or recorder failure
                // shows it again.
                mPermissionTipLayout.setVisibility(View.GONE);
            }
            if (mCameraView != null) {
                mCameraView.onResume();
            }
            checkVideoStatus();
        }
    }

    @Override
    public void onSafePause() {
        super.onSafePause();
        pauseCamera();
    }

    private void pauseCamera() {
        if (isInited) {
            // Exceptions from recorder teardown are caught so the preview's onPause still runs.
            try {
                pauseRecorder();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mCameraView != null) {
                mCameraView.onPause();
            }
        }
    }

    @Override
    public void onSafeDestroyView() {
        super.onSafeDestroyView();
        // Resets the stored flash mode to off and, in video mode, turns off the light that is on,
        // before the view goes away.
        onCheckFlash(false);
    }

    /**
     * Camera settings for the preview, which reads the camera id from the fragment. It also moves
     * captured JPEGs off to background processing.
     */
    private class ClientCameraHost extends SimpleCameraHost implements Camera.FaceDetectionListener {

        public ClientCameraHost(Context ctxt) {
            super(ctxt);
        }

        @Override
        public boolean useFrontFacingCamera() {
            return true;
        }

        @Override
        public boolean useSingleShotMode() {
            return true;
        }

        @Override
        public int getCameraId() {
            return mCurrentPhotoCameraId;
        }

        @Override
        public boolean mirrorFFC() {
            return true;
        }

        @Override
        public void onCameraFail(CameraHost.FailureReason reason) {
            super.onCameraFail(reason);
            // Any camera failure shows the permission tip, and hasPermissions then returns false.
            mPermissionTipLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void saveImage(byte[] image) {
            try {
                // The flash is turned off as soon as the picture arrives, so a torch set at the
                // shutter does not stay on.
                mCameraView.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            } catch (Throwable e) {
            }
            // Decoding and cropping run on the shared queue executor rather than in this callback.
            AsyncQueueExecutor.getInstance().execute(new MyImageRunnable(image));
        }

        @Override
        public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        }

        private class MyImageRunnable implements Runnable {
            /**
             * Raw JPEG bytes from the camera; set to null as soon as a bitmap has been decoded, to
             * free the buffer early.
             */
            private byte[] image = null;

            public MyImageRunnable(byte[] image) {
                this.image = image;
            }

            @Override
            public void run() {
                Bitmap finalBmp = null;
                Bitmap cropBmp = null;
                try {
                    // Every run reports start and then exactly one of complete or fail, all under
                    // mEventKey as it is when this runnable runs.
                    if (mCameraFragmentListener != null) {
                        mCameraFragmentListener.onCreateImageStart(mEventKey);
                    }

                    Matrix matrix = null;
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(mCurrentPhotoCameraId, info);
                    // The front camera combined with the host's mirror setting gets a horizontal
                    // flip, postScale(-1, 1), added to the matrix first.
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && mHost.mirrorFFC()) {
                        matrix = new Matrix();
                        matrix.postScale(-1, 1);
                    }
                    // Decoding is capped at 1080x1080; every orientation branch below keeps that
                    // same cap.
                    int maxWidth = 1080;
                    int maxHeight = 1080;
                    int degree = 0;
                    try {
                        ExifInterface exif = new ExifInterface();
                        exif.readExif(image);
                        // Standard EXIF orientation codes map to rotations: 1 is 0, 6 is 90, 3 is
                        // 180 and 8 is 270 degrees. Codes other than these, or a missing tag,
                        // leave the rotation at 0.
                        Integer orientation = exif.getTagIntValue(ExifInterface.TAG_ORIENTATION);
                        if (orientation != null) {
                            if (orientation == 1) {
                                degree = 0;
                                maxWidth = 1080;
                                maxHeight = 1080;
                            } else if (orientation == 6) {
                                degree = 90;
                                maxWidth = 1080;
                                maxHeight = 1080;
                            } else if (orientation == 3) {
                                degree = 180;
                                maxWidth = 1080;
                                maxHeight = 1080;
                            } else if (orientation == 8) {
                                degree = 270;
                                maxWidth = 1080;
                                maxHeight = 1080;
                            }
                        }
                        if (degree != 0) {
                            if (matrix == null) {
                                matrix = new Matrix();
                            }
                            // setRotate replaces the matrix contents, so when a rotation is needed
                            // the mirror scale set above does not carry into the final transform.
                            matrix.setRotate(degree);
                        }
                    } catch (IOException e) {
                        Log.e("CWAC-Camera", "Exception parsing JPEG", e);
                    }

                    // A null bitmap skips the transform and crop and falls through to
                    // onCreateImageFail.
                    finalBmp = BitmapUtils.decodeSampledBitmapFromBytes(image, maxWidth, maxHeight);
                    if (finalBmp != null) {
                        image = null;
                        System.gc();

                        if (matrix != null) {
                            // The transformed copy replaces the decoded bitmap only when
                            // createBitmap returns one; otherwise the untransformed bitmap goes on
                            // to the crop.
                            Bitmap bmp = Bitmap.createBitmap(finalBmp, 0, 0,
                                    finalBmp.getWidth(),
                                    finalBmp.getHeight(),
                                    matrix,
                                    true);
                            if (bmp != null) {
                                finalBmp.recycle();
                                finalBmp = null;
                                System.gc();
                                finalBmp = bmp;
                            }
                        }

                        // Scales the top bar height from preview pixels to bitmap pixels. With a
                        // 144 px bar, a 1440 px tall preview and a 1080 px tall bitmap: 144 * 1080
                        // / 1440 = 108.
                        int hei = mTopBarHeight * finalBmp.getHeight() / mCameraView.getMeasuredHeight();
                        cropBmp = BitmapUtils.cropPictureHeightWithWidth(finalBmp, hei);
                        // A cropped bitmap is passed to the listener and the method returns; a
                        // null crop falls through to the failure callback.
                        if (cropBmp != null) {
                            if (mCameraFragmentListener != null) {
                                mCameraFragmentListener.onCreateImageComplete(mEventKey, cropBmp);
                            }
                            return;
                        }
                    }
                    if (mCameraFragmentListener != null) {
                        mCameraFragmentListener.onCreateImageFail(mEventKey);
                    }
                } finally {
                    // The finally block recycles the working bitmap unless it is the same object
                    // that was handed to the listener, which keeps a delivered bitmap alive.
                    if (finalBmp != null && !finalBmp.isRecycled() && !finalBmp.equals(cropBmp)) {
                        finalBmp.recycle();
                        finalBmp = null;
                    }
                    image = null;
                    System.gc();
                }
            }
        }
    }

    private class ControllerFragmentAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> mFragments;

        public ControllerFragmentAdapter(
                FragmentManager fm) {
            super(fm);
        }

        /**
         * The list is copied, so later changes to the caller's list do not touch the pager; null
         * becomes an empty list.
         */
        public void setData(List<Fragment> fragments) {
            if (fragments == null) {
                mFragments = new ArrayList<Fragment>();
            } else {
                mFragments = new ArrayList<Fragment>(fragments);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mFragments == null ? 0 : mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment at that position; positions must be within getCount.
            return mFragments.get(position);
        }

    }

    public void setCameraFragmentListener(CameraFragmentListener cameraFragmentListener) {
        mCameraFragmentListener = cameraFragmentListener;
    }

    @Override
    protected void onSafeActivityResult(int requestCode, int resultCode, Intent data) {
        super.onSafeActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (requestCode == REQUEST_CODE_PICKER_SINGLE_VIDEO && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Only the first path in "select_result" is used. A thumbnail is passed along only
                // when "select_result_thumb" is present and parses.
                List<String> mSelectPath = data.getStringArrayListExtra("select_result");
                if (mSelectPath != null && !mSelectPath.isEmpty()) {
                    final Uri uri = UriUtils.parseUri(mSelectPath.get(0));
                    if (uri != null) {
                        Uri thumbUri = null;
                        List<String> thumbUriList = data.getStringArrayListExtra("select_result_thumb");
                        if (thumbUriList != null && !thumbUriList.isEmpty()) {
                            thumbUri = UriUtils.parseUri(thumbUriList.get(0));
                        }

                        // The video library is initialized before the crop screen opens, even
                        // though recording never started on this path.
                        initVCameraLib();
                        CropVideoActivity.launchForResult(this, uri.getPath(), thumbUri == null ? null : thumbUri.getPath(), REQUEST_CODE_CROP_VIDEO);
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_CROP_VIDEO && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Cropped output comes back as "uri" and "thumb" strings and goes to the publish
                // screen with true for the flag the recorded path sets to false.
                SharePublishActivity.launchForResult(getActivity(), UriUtils.parseUri(data.getStringExtra("uri")), UriUtils.parseUri(data.getStringExtra("thumb")), true,
                        64257, getActivity().getIntent().getBundleExtra("params"));
            }
        }
    }

    /**
     * Returns true only when the current part was marked for deletion and the mark has now been
     * cleared; the caller then skips recording.
     */
    private boolean cancelDelete() {
        if (mMediaObject != null) {
            MediaObject.MediaPart part = mMediaObject.getCurrentPart();
            if (part != null && part.remove) {
                part.remove = false;
                mCameraVideoControllFragment.invalidateRecordProgressView();
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the current part and redraws the progress bar; it does nothing if there is no
     * session.
     */
    private void deleteAll() {
        if (mMediaObject != null) {
            MediaObject.MediaPart part = mMediaObject.getCurrentPart();
            if (part != null) {
                mMediaObject.removePart(part, true);
            }
            mCameraVideoControllFragment.invalidateRecordProgressView();
        }
    }

    /**
     * Each call builds a new non-cancelable indeterminate dialog and stores it in mProgressDialog
     * for hideProgress.
     */
    private void showProgress(String msg) {
        mProgressDialog = new YourPetDialogBuilder(getActivity())
                .theme(Theme.LIGHT)
                .content(msg)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    private void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void initPermissionsView(View view) {
        mPermissionTipLayout = view.findViewById(R.id.get_permissions_layout);
    }

    /**
     * Callbacks for one captured photo, all called from MyImageRunnable with the key stamped at
     * the shutter press; a completed bitmap is not recycled by the fragment.
     */
    public interface CameraFragmentListener {
        void onCreateImageStart(long eventKey);

        void onCreateImageComplete(long eventKey, Bitmap bitmap);

        void onCreateImageFail(long eventKey);
    }

}
