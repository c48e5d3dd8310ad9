/*
 * Lets the user trim and frame a video given by path. It plays the video in a layout whose height
 * is set to the screen width, with a crop strip below it that marks a left and right offset.
 * Playback start drives the strip's animation and loops back to the left offset when the animation
 * ends. Dragging the strip shows a thumbnail preview at the left offset. Done pauses everything,
 * shows a progress overlay, and starts either an offset crop or a scale-to-center crop depending
 * on the framing mode. On success a thumbnail of the new file is made, and both are returned as
 * file URI strings. The visible progress overlay doubles as the "cropping in progress" flag that
 * blocks back.
 */
package callara.client.android.petstar.ui.media.video.crop;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.controller.VideoController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.controller.core.ProgressListener;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.media.video.crop.widget.CropVideoLayout;
import callara.client.android.petstar.ui.media.video.crop.widget.CropView;
import callara.client.android.petstar.ui.media.video.crop.widget.VideoCropProgressView;
import callara.client.android.petstar.ui.media.video.record.widget.BaseVideoView;
import callara.client.android.petstar.ui.media.video.record.widget.ScaleManager;
import callara.client.android.petstar.ui.media.video.record.widget.VideoCropView;
import callara.client.android.uilibrary.dialog.DialogUtils;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnClickListener;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.ScreenUtils;

import java.io.File;

public class CropVideoActivity extends PetstarActivity {
    /**
     * Screen width divided by 40 dp in pixels, with integer division, e.g. 1080 px over 120 px (40
     * dp at 3x density) gives 9 preview cells.
     */
    public static int _preViewCount = ScreenUtils.getScreenWidth(BaseApplication.app)
            / ScreenUtils.dp2px(BaseApplication.app, 40.0F);

    private CropVideoLayout mVideoLayout; //视频播放
    private VideoCropView mVideoCropView; //剪辑视频

    private DialogUtils mDialogUtils;

    private String mVideoPath;
    private int mVideoDuration = 0;

    /**
     * Ensures the crop strip is loaded only on the first onPrepared, even if the player is
     * prepared again later.
     */
    private boolean mHasLoad = false;

    private VideoCropProgressView mProgress;

    /**
     * Does nothing for a null activity. The "thumbPath" extra is stored but is not read by this
     * class.
     */
    public static void launchForResult(Activity activity, String videoPath, String thumbPath, int requstCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, CropVideoActivity.class);
            intent.putExtra("videoPath", videoPath);
            intent.putExtra("thumbPath", thumbPath);
            activity.startActivityForResult(intent, requstCode);
        }
    }

    /**
     * Fragment variant, so the result is delivered to the fragment's onActivityResult rather than
     * the activity's.
     */
    public static void launchForResult(Fragment fragment, String videoPath, String thumbPath, int requstCode) {
        if (fragment != null) {
            Intent intent = new Intent(fragment.getActivity(), CropVideoActivity.class);
            intent.putExtra("videoPath", videoPath);
            intent.putExtra("thumbPath", thumbPath);
            fragment.startActivityForResult(intent, requstCode);
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mVideoPath = getIntent().getStringExtra("videoPath");

        // An empty or null path finishes right away without inflating the layout or creating
        // mDialogUtils.
        if (TextUtils.isEmpty(mVideoPath)) {
            finish();
        } else {
            setContentView(R.layout.activity_crop_video);
            mDialogUtils = new DialogUtils();
            mProgress = (VideoCropProgressView) findViewById(R.id.crop_progress_view);
            initTitleBar();
            initVideoView();
            initCropView();
            initOtherButton();
        }
    }

    @Override
    public void finish() {
        // mDialogUtils is null when creation bailed out on an empty path, so the guard is needed.
        // Dismissing here keeps a loading or confirm dialog from outliving the activity.
        if (mDialogUtils != null) {
            mDialogUtils.dismissDialog(getActivity());
        }
        super.finish();
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // Setting the URI starts preparation. The loading dialog shown next is dismissed in
        // onPrepared.
        mVideoLayout.setVideoURI(Uri.parse(mVideoPath));
        mDialogUtils.showProgressDialog(getActivity(), getString(R.string.loading), true);
    }

    /**
     * 初始化VideoView
     */
    private void initVideoView() {
        mVideoLayout = (CropVideoLayout) findViewById(R.id.video_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoLayout.getLayoutParams();
        // The player area's height is forced to the screen width.
        params.height = ScreenUtils.getScreenWidth(getContext());
        mVideoLayout.setVideoViewCallBack(new BaseVideoView.VideoViewCallback() {
            @Override
            public void onScaleChange(boolean isFullscreen) {
            }

            @Override
            public void onPause(MediaPlayer mediaPlayer) {
                mVideoCropView.pauseAnim();
            }

            @Override
            public void onStart(MediaPlayer mediaPlayer) {
                // Each time playback starts, the crop strip animates. When it reports the end of
                // the selected range, playback stops and seeks back to the left offset, so the
                // next start replays the same range.
                mVideoCropView.startCropAnim(new CropView.OnCropVideoPlayListener() {
                    @Override
                    public void onPlayVideoEnd() {
                        resetVideo();
                        mVideoLayout.seekTo((int) mVideoCropView.getLeftOffset());
                    }
                });
            }

            @Override
            public void onBufferingStart(MediaPlayer mediaPlayer) {

            }

            @Override
            public void onBufferingEnd(MediaPlayer mediaPlayer) {

            }

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mDialogUtils.dismissDialog(getActivity());
                if (!mHasLoad) {
                    // getDuration is read only once. The strip needs the path and duration to
                    // build its frames.
                    mVideoDuration = mediaPlayer.getDuration();
                    mVideoCropView.loadData(mVideoPath, mVideoDuration);
                    mHasLoad = true;
                }
            }
        });
    }

    /**
     * 初始化编辑滚动条
     */
    private void initCropView() {
        mVideoCropView = (VideoCropView) findViewById(R.id.video_crop_view);
        mVideoCropView.setOnCropListener(new CropView.OnCropListener() {
            @Override
            public void onCropUp() {
                // When the drag ends, playback jumps to the new left offset. The thumbnail preview
                // is hidden 100 ms later, which gives the seek time to show a frame.
                mVideoLayout.seekTo(mVideoCropView.getLeftOffset());
                mVideoLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVideoLayout.hidePreView();
                    }
                }, 100);
            }

            @Override
            public void onCrop() {
                // While dragging, playback and the strip animation stop. A thumbnail at the
                // current left offset is shown only if the file was created and exists.
                resetVideo();
                File thumb = VideoController.getInstance()
                        .getVideoThumb(getLoginAccount(), mVideoPath, (int) mVideoCropView.getLeftOffset());
                if (thumb != null && thumb.exists()) {
                    mVideoLayout.preView(Uri.fromFile(thumb));
                }
            }
        });
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitleView(getString(R.string.pet_text_2029));
        titleBar.setTitleViewColor(ContextCompat.getColor(getContext(), R.color.c666666));
        titleBar.setLeftViewIsGone();
        titleBar.setFullScreen(true);
    }

    private void initOtherButton() {
        final View done = findViewById(R.id.done);
        View cancel = findViewById(R.id.cancel);
        final ImageView switchMode = (ImageView) findViewById(R.id.switch_mode);
        cancel.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // Cancel goes through onBackPressed, so it gets the same confirm dialog and is
                // ignored while cropping.
                onBackPressed();
            }
        });
        switchMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Toggles between FOCUS_CROP and FIT_CENTER. The icon shows "press" while in
                // FIT_CENTER. The mode chosen here decides which crop call Done makes.
                if (mVideoLayout.getCropMode() == ScaleManager.ScalableType.FOCUS_CROP) {
                    switchMode.setImageResource(R.drawable.picker_camera_video_crop_snap_press);
                    mVideoLayout.setCropMode(ScaleManager.ScalableType.FIT_CENTER);
                } else {
                    switchMode.setImageResource(R.drawable.picker_camera_video_crop_snap_unpress);
                    mVideoLayout.setCropMode(ScaleManager.ScalableType.FOCUS_CROP);
                }
            }
        });

        final Listener<File> cropListener = new Listener<File>() {
            @Override
            public void onNext(Controller controller, final File video) {
                VideoController instance = VideoController.getInstance();
                // A second step runs on the cropped file. The result is returned only after its
                // thumbnail is also made. A thumbnail failure hides the progress and toasts but
                // keeps the activity open.
                Listener<File> thumbListener = new Listener<File>() {
                    @Override
                    public void onNext(Controller controller, File thumb) {
                        //只有视频和缩略图都成功生成才算成功
                        mProgress.hideCropVideoProgress();
                        Intent intent = new Intent();
                        // Both values are file URI strings under the keys "uri" and "thumb", which
                        // callers read from the result intent.
                        intent.putExtra("uri", Uri.fromFile(video).toString());
                        intent.putExtra("thumb", Uri.fromFile(thumb).toString());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(Controller controller, ClientException exception) {
                        mProgress.hideCropVideoProgress();
                        ToastUtils.show(getContext(), exception.getDetail());
                    }
                };
                Controller thumbCreate = instance.getVideoThumb(getLoginAccount(), video.getAbsolutePath(),
                        thumbListener);
                registController(thumbCreate);
            }

            @Override
            public void onError(Controller controller, ClientException exception) {
                ToastUtils.show(getContext(), exception.getDetail());
                mProgress.hideCropVideoProgress();
            }
        };

        final ProgressListener cropProgressListener = new ProgressListener() {
            @Override
            public void onProgress(Controller controller, float progress) {
                // Progress is a fraction turned into a whole percentage by truncation, e.g. 0.426
                // shows 42.
                mProgress.showCropVideoProgress(
                        String.format(getString(R.string.pet_text_2021), (int) (progress * 100)));
            }
        };

        done.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                // Playback and the strip are stopped before cropping. Showing the progress overlay
                // also makes isCropping true, so back is ignored from here on.
                mVideoLayout.pausePlay();
                mVideoCropView.release();
                mProgress.showCropVideoProgress(getString(R.string.pet_text_2030));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The crop is skipped if the activity was destroyed before the deferred
                        // task ran.
                        if (!isDestroyedActivity()) {
                            // Each offset is truncated to long before multiplying by 1000, so
                            // fractions are dropped, e.g. a left offset of 2500.7 gives 2500000.
                            long startMills = 1000 * (long) mVideoCropView.getLeftOffset();
                            long endMills = 1000 * (long) mVideoCropView.getRightOffset();

                            // FOCUS_CROP passes the layout's crop offset, truncated to int. Other
                            // modes scale to center and pass whether the layout reports a black
                            // background.
                            if (mVideoLayout.getCropMode() == ScaleManager.ScalableType.FOCUS_CROP) {
                                Controller controller = VideoController.getInstance()
                                        .cropVideoWithOffset(getLoginAccount(), mVideoPath, startMills, endMills,
                                                (int) mVideoLayout.getCropOffset(), cropListener, cropProgressListener);
                                registController(controller);
                            } else {
                                Controller controller = VideoController.getInstance()
                                        .cropVideoWithScaleCenter(getLoginAccount(), mVideoPath, startMills, endMills,
                                                mVideoLayout.isBlackGround(), cropListener, cropProgressListener);
                                registController(controller);
                            }
                        }
                    }
                }, 500);
            }
        });
    }

    private void resetVideo() {
        // Playback and the strip animation are stopped together so they stay in step.
        mVideoLayout.pausePlay();
        mVideoCropView.stopAnim();
    }

    @Override
    protected void onSafePause() {
        super.onSafePause();
        mVideoLayout.pausePlay();
    }

    @Override
    protected void onSafeResume() {
        super.onSafeResume();
        mVideoLayout.resumePlay();
    }

    @Override
    protected void onSafeDestroy() {
        if (mVideoCropView != null) {
            mVideoCropView.release();
        }
        super.onSafeDestroy();
    }

    @Override
    protected void onSafeActivityResult(int requestCode, int resultCode, Intent data) {
        super.onSafeActivityResult(requestCode, resultCode, data);

        // Any request code with RESULT_OK closes this screen and passes RESULT_OK up without data.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never calls super. Outside a crop it only opens a confirm dialog whose positive
        // button finishes. During a crop it does nothing.
        if (!isCropping()) {
            mDialogUtils.showTwoBtnDialog(getActivity(), getResources().getString(R.string.pet_text_2031),
                    getResources().getString(R.string.pet_text_136), getResources().getString(R.string.pet_text_802),
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finish();
                        }
                    }, null);
        }
    }

    /**
     * 是否在剪辑中
     */
    private boolean isCropping() {
        // The overlay's visibility is the only crop-state flag. It is shown on Done and hidden on
        // every success or error path.
        return mProgress.getVisibility() == View.VISIBLE;
    }
}
