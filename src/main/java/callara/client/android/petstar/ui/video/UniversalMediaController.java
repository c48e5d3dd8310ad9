/*
 * Shows playback controls over a video and drives it through MediaPlayerControl, which
 * UniversalVideoView supplies by calling setMediaPlayer. Taps, the play button, the seek bar and
 * sideways drags become start, pause and seekTo calls. show and updateProgress read position and
 * duration back into the time text and the seek bar. Two posted runnables share the view's message
 * queue: one hides the controls 3 s after show while playing, the other refreshes progress every
 * 500 ms while the controls are visible. Full screen is kept in step with the player by
 * setFullScreen and setFullscreen calling each other, each stopping when the value is unchanged.
 */
package callara.client.android.petstar.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import callara.client.android.petstar.R;

import java.util.Locale;

/**
 * The controls over a UniversalVideoView: title, play and pause, the time played, a seek bar and
 * the full-screen switch. A tap shows or hides them; while playing they hide after 3 s. With
 * ward (forward and backward) enabled, a sideways drag over the video seeks, the panel showing
 * where to.
 */
public class UniversalMediaController extends FrameLayout {

    /**
     * Milliseconds after show() before the controls hide; the hide is only scheduled while the
     * video plays.
     */
    private static final int HIDE_DELAY = 3000;
    /**
     * Milliseconds between progress refreshes, which run only while the controls are visible.
     */
    private static final int PROGRESS_DELAY = 500;
    /** A drag across the whole width seeks this far. */
    private static final int WARD_WIDTH_MS = 60 * 1000;

    private MediaPlayerControl mPlayer;
    private UniversalPannel mMediaPannel;
    private final View mControlsView;
    private final TextView mTitleView;
    private final TextView mPlayView;
    private final TextView mLoadingView;
    private final TextView mTimeView;
    private final SeekBar mSeekBar;
    private final TextView mFullScreenView;
    /**
     * Distance in pixels a finger must move sideways before a drag counts as a seek rather than a
     * tap.
     */
    private final int mTouchSlop;
    private boolean isFullScreen;
    private boolean isWardEnable;
    private float mDownX;
    /**
     * Target of the seek drag in progress, in milliseconds; -1 means no drag is seeking, and
     * ACTION_UP then treats the gesture as a tap.
     */
    private int mWardPosition = -1;

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_universal_media_controller, this);
        mControlsView = findViewById(R.id.media_controls);
        mTitleView = (TextView) findViewById(R.id.media_title);
        mPlayView = (TextView) findViewById(R.id.media_play);
        mLoadingView = (TextView) findViewById(R.id.media_loading);
        mTimeView = (TextView) findViewById(R.id.media_time);
        mSeekBar = (SeekBar) findViewById(R.id.media_seek);
        mFullScreenView = (TextView) findViewById(R.id.media_full_screen);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPlayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label is not set here: start and pause in UniversalVideoView call
                // show, whose updateProgress picks the label from isPlaying.
                if (mPlayer == null) {
                    return;
                }
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
            }
        });
        mFullScreenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFullScreen(!isFullScreen);
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the setProgress calls made by updateProgress, so a refresh
                // never seeks the player to where it already is.
                if (fromUser && mPlayer != null) {
                    mPlayer.seekTo(progress);
                    updateProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Keeps the controls up while the thumb is held; show() in onStopTrackingTouch
                // starts the hide timer again.
                removeCallbacks(mHideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                show();
            }
        });
        // Starts with the controls hidden; no panel is set yet, so only the controller's own views
        // change.
        reset();
    }

    void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
    }

    public void setMediaPannel(UniversalPannel mediaPannel) {
        mMediaPannel = mediaPannel;
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * Full screen or not; a change is passed on to the video view, which tells its callback.
     */
    public void setFullScreen(boolean fullScreen) {
        // Ends the round trip: UniversalVideoView.setFullscreen calls back here with the same
        // value, and this check stops it.
        if (isFullScreen == fullScreen) {
            return;
        }
        isFullScreen = fullScreen;
        mFullScreenView.setText(fullScreen ? R.string.media_exit_full_screen : R.string.media_full_screen);
        if (mPlayer != null) {
            mPlayer.setFullscreen(fullScreen);
        }
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setWardEnable(boolean wardEnable) {
        isWardEnable = wardEnable;
    }

    /** Shows the controls; while playing they hide again after a while. */
    void show() {
        mControlsView.setVisibility(VISIBLE);
        updateProgress();
        // The old hide is cancelled before a new one is posted, so repeated shows push the hide to
        // 3 s after the last one; when paused, none is posted and the controls stay up.
        removeCallbacks(mHideRunnable);
        if (mPlayer != null && mPlayer.isPlaying()) {
            postDelayed(mHideRunnable, HIDE_DELAY);
        }
    }

    void showLoading(boolean loading) {
        mLoadingView.setVisibility(loading ? VISIBLE : GONE);
        mPlayView.setVisibility(loading ? GONE : VISIBLE);
    }

    /** Back to the state before a video: controls and loading hidden. */
    void reset() {
        removeCallbacks(mHideRunnable);
        removeCallbacks(mProgressRunnable);
        mControlsView.setVisibility(GONE);
        mLoadingView.setVisibility(GONE);
        mPlayView.setVisibility(VISIBLE);
        if (mMediaPannel != null) {
            mMediaPannel.setVisibility(GONE);
        }
    }

    private void updateProgress() {
        // Cancelling first keeps a single refresh loop however often this is called.
        removeCallbacks(mProgressRunnable);
        if (mPlayer == null) {
            return;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        mTimeView.setText(formatTime(position) + " / " + formatTime(duration));
        // Max and progress are both in milliseconds, so a seek bar value passes straight to
        // seekTo.
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(position);
        mPlayView.setText(mPlayer.isPlaying() ? R.string.media_pause : R.string.media_play);
        // The loop reposts only while visible; once a tap or the timer hides the controls, the
        // next run draws once and stops, and show() starts it again.
        if (mControlsView.getVisibility() == VISIBLE) {
            postDelayed(mProgressRunnable, PROGRESS_DELAY);
        }
    }

    private static String formatTime(int ms) {
        // Minutes are not wrapped into hours: 125500 ms gives 125 s and prints 2:05, and 3725000
        // ms prints 62:05.
        int seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on ACTION_DOWN is what makes the view receive the MOVE and UP
                // events of this gesture.
                mDownX = event.getX();
                mWardPosition = -1;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                // Once a seek has begun (mWardPosition >= 0) it goes on even if the finger drifts
                // back within the slop; before that a move must pass the slop, and a duration of
                // 0, as before preparation, never seeks.
                if (isWardEnable && mPlayer != null && mPlayer.getDuration() > 0 && (mWardPosition >= 0 || Math.abs(dx) > mTouchSlop)) {
                    // The offset is added to the current playback position at each move, not to
                    // the position where the drag began. Example: a 1080-pixel-wide view and dx =
                    // 270 give 270 * 60000 / 1080 = 15000 ms ahead, then clamped to 0..duration.
                    int position = mPlayer.getCurrentPosition() + (int) (dx * WARD_WIDTH_MS / getWidth());
                    mWardPosition = Math.max(0, Math.min(mPlayer.getDuration(), position));
                    if (mMediaPannel != null) {
                        mMediaPannel.setText(formatTime(mWardPosition) + " / " + formatTime(mPlayer.getDuration()));
                        mMediaPannel.setVisibility(VISIBLE);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The seek is applied only on release; during the drag only the panel text
                // changed.
                if (mWardPosition >= 0) {
                    mPlayer.seekTo(mWardPosition);
                    mWardPosition = -1;
                    if (mMediaPannel != null) {
                        mMediaPannel.setVisibility(GONE);
                    }
                    show();
                } else {
                    // A gesture that never became a seek is a tap, which toggles the controls.
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the pending seek without applying it.
                mWardPosition = -1;
                if (mMediaPannel != null) {
                    mMediaPannel.setVisibility(GONE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        // super.performClick runs any OnClickListener and sends the accessibility click event; the
        // toggle happens on top of that.
        super.performClick();
        if (mControlsView.getVisibility() == VISIBLE) {
            mControlsView.setVisibility(GONE);
        } else {
            show();
        }
        return true;
    }

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Hides without cancelling mProgressRunnable, which stops by itself on its next run
            // because the controls are no longer visible.
            mControlsView.setVisibility(GONE);
        }
    };

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /** What the controller asks of the video view. */
    public interface MediaPlayerControl {
        void start();

        void pause();

        boolean isPlaying();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int msec);

        void setFullscreen(boolean fullscreen);
    }
}
