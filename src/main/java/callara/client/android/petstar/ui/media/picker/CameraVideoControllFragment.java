/*
 * Provides the video recording control bar and forwards its input to a host listener set through
 * setVideoControllFragmentListener. Holding the record button reports onRecording on press and
 * onPauseRecord on release or cancel. The done, select and delete buttons and the duration swap
 * view report their own callbacks. The host drives the UI back through the show, hide and progress
 * methods, and each of these does nothing until initVideoViews has found its views. A touch
 * listener from getTouchListener measures horizontal velocity with a VelocityTracker to turn a
 * fling into a swap direction, and the tracker is recycled on destroy.
 */
package callara.client.android.petstar.ui.media.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.media.video.record.widget.RecordProgressView;
import callara.client.android.petstar.ui.media.video.record.widget.VideoDurationSwapView;
import callara.client.android.uilibrary.utils.OnClickListener;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.video.model.MediaObject;

public class CameraVideoControllFragment extends PetstarFragment {

    public static CameraVideoControllFragment newInstance() {
        return new CameraVideoControllFragment();
    }

    /**
     * Every callback is skipped while no listener is set; onSwap carries the value passed by the
     * swap view.
     */
    public interface CameraVideoControllFragmentListener {
        public void onRecording();

        public void onPauseRecord();

        public void onClickDelete();

        public void onClickRecordDone();

        public void onSwap(int which);

        public void onClickPicker();

    }

    private CameraVideoControllFragmentListener mVideoControllFragmentListener;

    private ImageView mDeleteImageView;
    private ImageView mDoneImageView;
    private RecordProgressView mRecordProgressView;
    private View mCropLayout;
    private TextView mRecordTimeView;
    private VideoDurationSwapView mSwapView;

    @Override
    public View onSafeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_picker_camera_video_controller, null);
    }

    @Override
    public void onSafeViewCreated(View view, Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);

        initVideoViews(view);
    }

    private ImageView mRecordImageView;
    private ImageView mSelectImageView;

    private void initVideoViews(View view) {
        mDeleteImageView = (ImageView) view.findViewById(R.id.delete);
        mRecordImageView = (ImageView) view.findViewById(R.id.record);
        mDoneImageView = (ImageView) view.findViewById(R.id.done);
        mSelectImageView = (ImageView) view.findViewById(R.id.select);

        mCropLayout = view.findViewById(R.id.select_layout);
        mRecordTimeView = (TextView) view.findViewById(R.id.record_time_view);
        mSwapView = (VideoDurationSwapView) view.findViewById(R.id.swap_view);
        mSwapView.setSwapListener(new VideoDurationSwapView.OnSwapListener() {
            @Override
            public void onSwapDuration(int which) {
                if (mVideoControllFragmentListener != null) {
                    mVideoControllFragmentListener.onSwap(which);
                }
            }
        });

        mDeleteImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (mVideoControllFragmentListener != null) {
                    mVideoControllFragmentListener.onClickDelete();
                }
            }
        });
        mDoneImageView.setOnClickListener(mOnClickListener);
        mRecordImageView.setOnTouchListener(mOnTouchListener);
        mSelectImageView.setOnClickListener(mOnClickListener);
        // Recycling before obtaining keeps a recreated view from leaving the earlier pooled
        // tracker unreleased; the fresh tracker is the one getTouchListener uses.
        if (mTracker != null) {
            mTracker.recycle();
        }
        mTracker = VelocityTracker.obtain();

        // Limits are in milliseconds: 10 * 1000 gives a 10000 ms maximum and 3 * 1000 a 3000 ms
        // minimum; setRecordProgressMaxDuration can later replace the maximum.
        mRecordProgressView = (RecordProgressView) getRootView().findViewById(R.id.record_progress);
        mRecordProgressView.setMaxDuration(10 * 1000);
        mRecordProgressView.setMinDuration(3 * 1000);
    }

    @Override
    public void onSafeDestroy() {
        super.onSafeDestroy();
        // With the listener dropped, events arriving after destroy reach no host callback; the
        // tracker is released and nulled so it is not recycled twice.
        mVideoControllFragmentListener = null;
        if (mTracker != null) {
            mTracker.recycle();
            mTracker = null;
        }
    }

    public void setVideoControllFragmentListener(CameraVideoControllFragmentListener listener) {
        this.mVideoControllFragmentListener = listener;
    }

    /**
     * Shared by the done and select buttons and dispatched on view id; any other id is ignored.
     */
    private OnNotFastClickListener mOnClickListener = new OnNotFastClickListener() {
        @Override
        public void onSafeClickNotFast(View view) {
            switch (view.getId()) {
                case R.id.done:
                    if (mVideoControllFragmentListener != null) {
                        mVideoControllFragmentListener.onClickRecordDone();
                    }
                    break;
                case R.id.select:
                    if (mVideoControllFragmentListener != null) {
                        mVideoControllFragmentListener.onClickPicker();
                    }
                    break;
            }
        }
    };

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // getAction() is compared without masking, so secondary-pointer events match no case
            // and are ignored, as is ACTION_MOVE.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mVideoControllFragmentListener != null) {
                        mVideoControllFragmentListener.onRecording();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mVideoControllFragmentListener != null) {
                        mVideoControllFragmentListener.onPauseRecord();
                    }
                    break;
            }
            // Consuming ACTION_DOWN makes the view keep delivering the matching UP or CANCEL,
            // which is what pauses recording.
            return true;
        }
    };

    /**
     * INVISIBLE keeps the button's space in the layout, unlike hideDoneButton, which uses GONE.
     */
    public void hideDeleteButton() {
        if (mDeleteImageView != null) {
            mDeleteImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * true shows the delete drawable and false the cancel drawable; both make the button visible,
     * and clicks go to onClickDelete either way.
     */
    public void showDeleteButton(boolean deleteOrCancel) {
        if (mDeleteImageView != null) {
            if (deleteOrCancel) {
                mDeleteImageView.setImageResource(R.drawable.picker_camera_video_delete);
            } else {
                mDeleteImageView.setImageResource(R.drawable.picker_camera_video_cancel);
            }
            mDeleteImageView.setVisibility(View.VISIBLE);
        }
    }

    public void hideDoneButton() {
        if (mDoneImageView != null) {
            mDoneImageView.setVisibility(View.GONE);
        }
    }

    public void setRecordProgressViewData(MediaObject mediaObject) {
        if (mRecordProgressView != null) {
            mRecordProgressView.setData(mediaObject);
        }
    }

    public void invalidateRecordProgressView() {
        if (mRecordProgressView != null) {
            mRecordProgressView.invalidate();
        }
    }

    public void clearRecordProgress() {
        if (mRecordProgressView != null) {
            mRecordProgressView.clear();
            // The time text is cleared only when the progress view exists, since both are looked
            // up in the same init call.
            mRecordTimeView.setText("");
        }
    }

    public void setRecordProgressMaxDuration(int duration) {
        if (mRecordProgressView != null) {
            mRecordProgressView.setMaxDuration(duration);
        }
    }

    public void showOptionLayout() {
        if (mCropLayout != null && mSwapView != null) {
            mCropLayout.setVisibility(View.VISIBLE);
            mSwapView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignored while the swap view is not visible, so flings before showOptionLayout have no
     * effect; direction comes from checkTracker as 1, -1 or 0.
     */
    public void swapDuration(int direction) {
        if (mSwapView != null && mSwapView.getVisibility() == View.VISIBLE) {
            mSwapView.swap(direction);
        }
    }

    public void hideOptionLayout() {
        // When done is GONE the crop layout becomes INVISIBLE and keeps its space, otherwise it is
        // removed with GONE; the swap view is removed in both cases.
        if (mDoneImageView != null && mCropLayout != null && mSwapView != null) {
            if (mDoneImageView.getVisibility() == View.GONE) {
                mCropLayout.setVisibility(View.INVISIBLE);
            } else {
                mCropLayout.setVisibility(View.GONE);
            }
            mSwapView.setVisibility(View.GONE);
        }
    }

    /**
     * duration is in milliseconds and shown as seconds: 2500 formats 2.5f into the
     * video_record_second string. Zero hides the view, though its text is still updated.
     */
    public void showProgressText(int duration) {
        if (mRecordTimeView != null) {
            if (duration == 0) {
                mRecordTimeView.setVisibility(View.GONE);
            } else if (mRecordTimeView.getVisibility() != View.VISIBLE) {
                mRecordTimeView.setVisibility(View.VISIBLE);
            }
            mRecordTimeView.setText(String.format(getString(R.string.video_record_second), duration / 1000f));
        }
    }

    public void hideProgressText() {
        if (mRecordTimeView != null) {
            mRecordTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * enable only chooses the drawable; the button is shown either way and its click listener is
     * left unchanged.
     */
    public void showDoneButton(boolean enable) {
        if (mDoneImageView != null) {
            if (enable) {
                mDoneImageView.setImageResource(R.drawable.picker_camera_done_enable);
            } else {
                mDoneImageView.setImageResource(R.drawable.picker_camera_done_unenable);
            }
            mDoneImageView.setVisibility(View.VISIBLE);
        }
    }

    private View.OnTouchListener mTouchListener;

    /**
     * Created once and reused, relying on the mTracker obtained in initVideoViews; it consumes
     * every event so the whole gesture reaches it.
     */
    public View.OnTouchListener getTouchListener() {
        if (mTouchListener == null) {
            mTouchListener = new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // Clearing on DOWN starts each gesture fresh; the DOWN event itself is
                            // not added, so only MOVE events feed the tracker.
                            mTracker.clear();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mTracker.addMovement(event);
                            break;
                        case MotionEvent.ACTION_UP:
                            swapDuration(checkTracker(mTracker));
                            break;
                    }
                    return true;
                }
            };
        }
        return mTouchListener;
    }

    private VelocityTracker mTracker;

    public int checkTracker(VelocityTracker mTracker) {
        // Unit 1 gives velocity in pixels per millisecond, so the threshold of 1.0 is 1000 px/s:
        // 1.5 px/ms returns 1, -2.0 returns -1, and 0.6 returns 0.
        mTracker.computeCurrentVelocity(1);
        float velocityX = mTracker.getXVelocity();
        if (velocityX > 1.0f) {
            return 1;
        } else if (velocityX < -1.0f) {
            return -1;
        } else {
            return 0;
        }
    }
}
