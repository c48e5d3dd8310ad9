/*
 * Shows one ShareBean as a thumbnail image and, for video shares, can also play its video inline
 * in a container above the thumbnail. setupShareBean binds a bean, loads its image through
 * loadContentImage and wires the click handlers in initViewAndListener. Switching to a bean with a
 * different id stops any running playback first. playVideo turns the video URL into a local file,
 * a cached copy or a proxy URL, builds a fresh PlayVideoView and drives the progress bar and play
 * button from its callbacks. Volume lives in mVolume, which the volume checkbox, setVolumn and
 * playback all share; single and double taps go to an OnShareViewListener.
 */
package callara.client.android.uilibrary.publicview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.request.ImageRequest;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseActivity;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.bean.ShareBean;
import callara.client.android.petstar.ui.LoadProgressBarDrawable;
import callara.client.android.petstar.ui.main.MainUtils;
import callara.client.android.petstar.ui.video.PlayVideoView;
import callara.client.android.petstar.ui.video.VideoView;
import callara.client.android.support.DeviceYearUtils;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ViewUtils;
import callara.client.android.uilibrary.widget.FrescoImageView;
import callara.client.android.utils.ResourceUtils;
import callara.client.android.utils.java.UriUtils;
import callara.client.android.videocache.Cache;

import java.io.File;

import org.apache.commons.io.FileUtils;

import yourpet.client.android.R;

public class ShareView extends RelativeLayout {
    public static final float MIN_VOLUME = 0f;
    public static final float MAX_VOLUME = 1f;
    /**
     * Playback starts muted unless the volume box or setVolumn raises it; the checkbox only ever
     * toggles between these two levels.
     */
    private static final float DEFAULT_VOLUME = MIN_VOLUME;
    private FrescoImageView mShareThumbView;
    private ImageView mLikeIcon;
    private View mVolumnLayout;
    private CheckBox mVolumnView;
    private PetstarProgressBar mPetstarProgressBar;
    private FrameLayout mVideoContainerLayout;
    private View mPlayLayout;
    private View mPlayView;
    private PlayVideoView mVideoView;
    private ShareBean mShareBean;
    private OnShareViewListener mOnShareViewListener;
    /**
     * Not reset when a new bean is bound, so the chosen volume carries over from one share to the
     * next.
     */
    private float mVolume = DEFAULT_VOLUME;
    /**
     * Set only when playback reads a fully cached file, so that a failed resolution or a playback
     * error can delete that file.
     */
    private File mVideoCacheFile;

    public ShareView(Context context) {
        super(context);
        // The layout editor skips inflation, so the child view fields stay null there.
        if (!isInEditMode()) {
            initView();
        }
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView();
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_image, this);
        mLikeIcon = (ImageView) findViewById(R.id.like_icon);
        mShareThumbView = (FrescoImageView) findViewById(R.id.thumb);
        LoadProgressBarDrawable progressBarDrawable = new LoadProgressBarDrawable();
        progressBarDrawable.setColor(ContextCompat.getColor(BaseApplication.app, R.color.vi));
        mShareThumbView.setDraweeHierarchy(ScalingUtils.ScaleType.FIT_XY, R.color.eeeeee, R.drawable.default_pic_l, ScalingUtils.ScaleType.CENTER, R.drawable.default_pic_l, ScalingUtils.ScaleType.CENTER, progressBarDrawable, 300);
        mPetstarProgressBar = (PetstarProgressBar) findViewById(R.id.circleProgressBar);
        mVideoContainerLayout = (FrameLayout) findViewById(R.id.videoView_container);
        mPlayLayout = findViewById(R.id.play_layout);
        mPlayView = findViewById(R.id.play);
        mVolumnLayout = findViewById(R.id.volumn_layout);
        mVolumnView = (CheckBox) findViewById(R.id.volumn);
        // Attached here and again for video shares in initViewAndListener, because binding a null
        // bean detaches it.
        mVolumnView.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    /**
     * A null bean clears the image and the overlays. The same id only upgrades to the full image
     * when isLoadFull is true, so a later call with false keeps an already loaded full image. A
     * new bean gets a full rebind.
     */
    public void setupShareBean(ShareBean shareBean, boolean isLoadFull) {
        if (shareBean == null) {
            mShareThumbView.setImageURI(Uri.EMPTY);
            mShareThumbView.setOnClickListener(null);
            mPlayLayout.setVisibility(View.GONE);
            mPlayLayout.setOnClickListener(null);
            mVolumnLayout.setVisibility(View.GONE);
            mVolumnView.setOnCheckedChangeListener(null);
            mShareBean = null;
            return;
        }
        if (mShareBean != null && mShareBean.id == shareBean.id) {
            if (isLoadFull) {
                loadContentImage(true);
            }
            return;
        }
        // Must run before mShareBean is replaced, because stopPlayVideo checks isVideoShare
        // against the bean that is currently playing.
        stopPlayVideo();
        mShareBean = shareBean;
        loadContentImage(isLoadFull);
        initViewAndListener();
    }

    public void release() {
    }

    /**
     * Only stores the level; a running video keeps its volume until the next playVideo call or
     * checkbox change.
     */
    public void setVolumn(float volumn) {
        mVolume = volumn;
    }

    public void playVideo() {
        playVideo(mVolume);
    }

    /**
     * Does nothing for image shares or while a video is playing. It creates a new PlayVideoView
     * each time and starts it at the given volume.
     */
    public void playVideo(float volumn) {
        if (isVideoShare() && !isVideoPlaying()) {
            mVideoCacheFile = null;
            String videoUri = mShareBean.getVideoUrl();
            boolean releaseCache = false;
            Cache cache = null;
            try {
                Uri uri = UriUtils.parseUri(videoUri);
                if (uri == null) {
                    throw new ClientException();
                }
                // A file-scheme URI is played directly. For any other URI a complete cached copy
                // is used as a file URI, or else the cache proxy URL, so the download can fill the
                // cache while the video plays.
                if (ResourceUtils.isFileScheme(uri)) {
                    videoUri = uri.toString();
                } else {
                    mVideoCacheFile = BaseApplication.appLike.getVideoCacheProxy().getCachedFile(videoUri);
                    if (mVideoCacheFile != null) {
                        videoUri = Uri.fromFile(mVideoCacheFile).toString();
                    } else {
                        videoUri = BaseApplication.appLike.getVideoCacheProxy().getProxyUrl(videoUri);
                    }
                }
            } catch (Exception e) {
                // If resolution throws, including the ClientException for an unparseable URL,
                // videoUri keeps the bean's raw URL and any cache file found so far is deleted.
                if(mVideoCacheFile != null) {
                    FileUtils.deleteQuietly(mVideoCacheFile);
                    mVideoCacheFile = null;
                }
            } finally {
                if (releaseCache && cache != null) {
                    try {
                        cache.close();
                    } catch (Exception e) {
                    }
                }
            }
            mVideoView = new PlayVideoView(getContext());
            // The view fills the container and is taken out again by removeAllViews in
            // stopPlayVideo.
            mVideoContainerLayout.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(true);
            ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
            // Lets the hardware volume keys adjust the music stream the video plays on.
            if (getContext() instanceof BaseActivity) {
                ((BaseActivity) getContext()).setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }
            // Only exactly MAX_VOLUME checks the box. If this changes the box's state, the checked
            // listener rewrites mVolume and pushes it to the new view. For example,
            // playVideo(0.5f) unchecks the box, which sets mVolume to MIN_VOLUME.
            mVolumnView.setChecked(volumn == MAX_VOLUME);
            mVideoView.setVideoURI(UriUtils.parseUri(videoUri), volumn);
            mVideoView.setMediaControllListener(new VideoView.MediaControllListener() {
                @Override
                public void onPrepare() {
                    // Each callback posts its view changes to this view's message queue, so they
                    // run on the UI thread whichever thread the player calls from.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setProgressVisibility(VISIBLE);
                            setPlayButtonVisibility(GONE);
                        }
                    });
                }

                @Override
                public void onStart() {
                    // The spinner stays up for 1200 ms after start and is hidden only if the video
                    // is still playing then. A stop or error in the meantime keeps the play button
                    // it showed.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isVideoPlaying()) {
                                setProgressVisibility(GONE);
                                setPlayButtonVisibility(GONE);
                            }
                        }
                    }, 1200);
                }

                @Override
                public void onStop() {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setProgressVisibility(GONE);
                            setPlayButtonVisibility(VISIBLE);
                        }
                    });
                }

                @Override
                public void onComplete() {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setProgressVisibility(GONE);
                            setPlayButtonVisibility(VISIBLE);
                        }
                    });
                }

                @Override
                public void onError() {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setProgressVisibility(GONE);
                            setPlayButtonVisibility(VISIBLE);
                            // Deletes any cached file used and tears the player down, leaving the
                            // play button visible for a retry.
                            ShareView.this.playVideoError();
                        }
                    });
                }
            });
            // Tapping the video pauses it; the play button then resumes the same view instead of
            // building a new one.
            mVideoView.setOnClickListener(new callara.client.android.uilibrary.utils.OnClickListener() {
                @Override
                public void onSafeClick(View v) {
                    pauseVideo();
                }
            });
            mVideoView.start();
        }
    }

    /**
     * Ignored for image shares. It releases the player, drops the reference and removes every
     * child of the video container.
     */
    public void stopPlayVideo() {
        if (isVideoShare()) {
            setProgressVisibility(GONE);
            setPlayButtonVisibility(VISIBLE);
            if (mVideoView != null) {
                mVideoView.releasePlayer();
                mVideoView = null;
            }
            mVideoContainerLayout.removeAllViews();
        }
    }

    /**
     * Keeps mVideoView, so isVideoPausing becomes true and the play icon resumes rather than
     * restarting.
     */
    private void pauseVideo() {
        if (isVideoShare() && mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
            setProgressVisibility(GONE);
            setPlayButtonVisibility(VISIBLE);
        }
    }

    /**
     * isVideoPausing has already checked that mVideoView is non-null, so starting it here is
     * guarded.
     */
    public void resumeVideo() {
        if (isVideoShare() && isVideoPausing()) {
            mVideoView.start();
            setProgressVisibility(GONE);
            setPlayButtonVisibility(GONE);
        }
    }

    public void playVideoError() {
        if (isVideoShare()) {
            if(mVideoCacheFile != null) {
                FileUtils.deleteQuietly(mVideoCacheFile);
                mVideoCacheFile = null;
            }
            stopPlayVideo();
        }
    }

    /**
     * Both visibility helpers act only for video shares, so the overlays hidden for image shares
     * stay hidden.
     */
    private void setProgressVisibility(int visibility) {
        if (isVideoShare()) {
            mPetstarProgressBar.setVisibility(visibility);
        }
    }

    private void setPlayButtonVisibility(int visibility) {
        if (isVideoShare()) {
            mPlayLayout.setVisibility(visibility);
        }
    }

    /**
     * True for any existing player that is not playing, which includes one that was paused, is
     * still preparing or has completed.
     */
    public boolean isVideoPausing() {
        return isVideoShare() && mVideoView != null && !mVideoView.isPlaying();
    }

    public boolean isVideoPlaying() {
        return isVideoShare() && mVideoView != null && mVideoView.isPlaying();
    }

    public boolean isVideoShare() {
        return mShareBean != null && mShareBean.isVideo();
    }

    /**
     * A bean that is neither an image nor a video leaves the previous visibility and listeners
     * untouched.
     */
    private void initViewAndListener() {
        //只有图片内容时，不显示准备布局
        if (mShareBean.isImage()) {
            findViewById(R.id.videoView_container).setVisibility(View.GONE);
            findViewById(R.id.play_layout).setVisibility(View.GONE);
            findViewById(R.id.circleProgressBar).setVisibility(View.GONE);
            findViewById(R.id.volumn).setVisibility(View.GONE);
            mShareThumbView.setVisibility(View.VISIBLE);
            mShareThumbView.setOnClickListener(null);
            // For image shares, taps are detected on the thumbnail itself.
            ViewUtils.registerDoubleClickListener(mShareThumbView, mShareThumbViewOnDoubleClickListener);
            mPlayLayout.setVisibility(GONE);
            mPlayView.setOnClickListener(null);
            mVolumnLayout.setVisibility(GONE);
        } else if (mShareBean.isVideo()) {
            findViewById(R.id.circleProgressBar).setVisibility(View.VISIBLE);
            findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.videoView_container).setVisibility(View.VISIBLE);
            findViewById(R.id.volumn).setVisibility(View.VISIBLE);
            mShareThumbView.setVisibility(View.VISIBLE);
            mShareThumbView.setOnClickListener(null);
            //双击事件
            mPlayLayout.setVisibility(View.VISIBLE);
            // For video shares, taps are detected on the play layout instead, and the play icon
            // inside it starts playback.
            ViewUtils.registerDoubleClickListener(mPlayLayout, mShareThumbViewOnDoubleClickListener);
            mPlayView.setOnClickListener(mPlayIconOnClickListener);
            mVolumnLayout.setVisibility(VISIBLE);
            // Syncs the box with the stored level so it shows the volume the next playVideo will
            // use.
            if (mVolume == MAX_VOLUME) {
                mVolumnView.setChecked(true);
            } else {
                mVolumnView.setChecked(false);
            }
            mVolumnView.setOnCheckedChangeListener(mOnCheckedChangeListener);
        }
    }

    /**
     * Full mode passes both the big and the small URL to setLowImageURI. Otherwise only the small
     * URL loads, and the device level sets the Fresco request level: 1 allows only the encoded
     * memory cache, 2 allows up to the disk cache, 3 allows a network fetch, and any other value
     * uses plain setImageURI.
     */
    public void loadContentImage(boolean isLoadFull) {
        if (mShareBean != null) {
            if (isLoadFull) {
                Uri newHighImage = UriUtils.parseUri(mShareBean.getBigImageUrl(getContext()));
                Uri newLowImage = UriUtils.parseUri(mShareBean.getSmallImageUrl());
                mShareThumbView.setLowImageURI(newHighImage, newLowImage);
            } else {
                Uri newLowImage = UriUtils.parseUri(mShareBean.getSmallImageUrl());
                int deviceLevel = DeviceYearUtils.getDeviceLevel(getContext());
                if (deviceLevel == 1) {
                    mShareThumbView.setImageURIWithRequestLevel(newLowImage, ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE);
                } else if (deviceLevel == 2) {
                    mShareThumbView.setImageURIWithRequestLevel(newLowImage, ImageRequest.RequestLevel.DISK_CACHE);
                } else if (deviceLevel == 3) {
                    mShareThumbView.setImageURIWithRequestLevel(newLowImage, ImageRequest.RequestLevel.FULL_FETCH);
                } else {
                    mShareThumbView.setImageURI(newLowImage);
                }
            }
        }
    }

    /**
     * Videos are always square. Images use width over height, so 1080x720 gives 1.5, and a missing
     * or non-positive dimension falls back to 1.
     */
    public void setContentSize(ShareBean shareBean) {
        if (shareBean.isVideo()) {
            mShareThumbView.setAspectRatio(1f);
        } else {
            int[] imageSize = shareBean.getImageSize();
            if (imageSize[0] > 0 && imageSize[1] > 0) {
                mShareThumbView.setAspectRatio(imageSize[0] * 1F / imageSize[1]);
            } else {
                mShareThumbView.setAspectRatio(1f);
            }
        }
    }

    /**
     * Checked means MAX_VOLUME and unchecked MIN_VOLUME; the change applies at once to a video
     * that already exists.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isChecked) {
                mVolume = MIN_VOLUME;
            } else {
                mVolume = MAX_VOLUME;
            }
            if (mVideoView != null) {
                mVideoView.setVolumn(mVolume);
            }
        }
    };

    /**
     * Shared by the thumbnail and the play layout. A single tap reports onClickContent and a
     * double tap reports onClickLike, each with the current bean.
     */
    private ViewUtils.OnDoubleClickListener mShareThumbViewOnDoubleClickListener = new ViewUtils.OnDoubleClickListener() {

        @Override
        public void OnSingleClick(View v) {
            if (mOnShareViewListener != null) {
                mOnShareViewListener.onClickContent(ShareView.this, mShareBean);
            }
        }

        @Override
        public void OnDoubleClick(View v) {
            if (mOnShareViewListener != null) {
                mOnShareViewListener.onClickLike(ShareView.this, mShareBean);
            }
        }
    };

    /**
     * Resumes an existing player that is not playing, or else starts new playback at the stored
     * volume.
     */
    private OnNotFastClickListener mPlayIconOnClickListener = new OnNotFastClickListener() {

        @Override
        public void onSafeClickNotFast(View v) {
            if (isVideoPausing()) {
                resumeVideo();
            } else {
                playVideo(mVolume);
            }
        }
    };

    public void setOnShareViewListener(OnShareViewListener listener) {
        mOnShareViewListener = listener;
    }

    /**
     * Picks a random heart image, then fades and scales it in over 200 ms. A fade-out with the
     * default duration starts at 500 ms, after the fade-in has ended.
     */
    public void showLikeAnim() {

        mLikeIcon.setImageResource(MainUtils.getInstance().getRandomHeartImageResource());

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator endAnimator = ObjectAnimator.ofFloat(mLikeIcon, "alpha", 1f, 0f);
        endAnimator.setStartDelay(500);
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(mLikeIcon, "alpha", 0f, 1f).setDuration(200),
                ObjectAnimator.ofFloat(mLikeIcon, "scaleX", 0f, 1f).setDuration(200),
                ObjectAnimator.ofFloat(mLikeIcon, "scaleY", 0f, 1f).setDuration(200),
                endAnimator);
        // The icon is shown when the set starts and hidden on end, cancel or repeat, each posted
        // to the UI thread.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mLikeIcon.setVisibility(VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                });
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mLikeIcon.setVisibility(INVISIBLE);
                        } catch (Exception e) {
                        }
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mLikeIcon.setVisibility(INVISIBLE);
                        } catch (Exception e) {
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mLikeIcon.setVisibility(INVISIBLE);
                        } catch (Exception e) {
                        }
                    }
                });

            }
        });
        animatorSet.start();
    }

    /**
     * Callbacks for taps on the content; both receive this view and the bean bound when the tap is
     * handled.
     */
    public interface OnShareViewListener {
        void onClickContent(View view, ShareBean shareBean);

        void onClickLike(View view, ShareBean shareBean);
    }
}
