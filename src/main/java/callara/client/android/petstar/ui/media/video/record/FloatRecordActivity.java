/*
 * Builds a fresh recorder and MediaObject on every resume and tears both down on every pause, so
 * the surface callback, buttons and progress loop always act on the current pair. Holding the
 * record button starts a segment; releasing stops it. refreshProgress keeps redrawing the bar
 * while mRecording is set and stops at RECORD_TIME_MAX_SHORT. Done stops the segment, rejects
 * totals under RECORD_TIME_MIN, and otherwise encodes; the encode listener then returns the path
 * and finishes. mSurfaceCreated tells a new recorder whether a surface already exists.
 */
package callara.client.android.petstar.ui.media.video.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.media.picker.CameraFragment;
import callara.client.android.petstar.ui.media.video.record.widget.RecordProgressView;
import callara.client.android.uilibrary.titlebar.TitleBar;
import callara.client.android.uilibrary.utils.OnNotFastClickListener;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.video.camera.MediaRecorderBase;
import callara.client.android.video.camera.MediaRecorderNative;
import callara.client.android.video.model.MediaObject;

import java.io.File;

/**
 * Records a short video for a chat: hold the button to record, up to the short limit; done joins
 * the parts. The result's extra "data" is the path of the joined video.
 */
public class FloatRecordActivity extends PetstarActivity {

    /**
     * The caller receives the video path in onActivityResult under this requestCode.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FloatRecordActivity.class), requestCode);
    }

    private SurfaceHolder mSurfaceHolder;
    private RecordProgressView mProgressView;
    private MediaRecorderBase mMediaRecorder;
    private MediaObject mMediaObject;
    private boolean mRecording;
    /**
     * Set by the surface callback, which lives across pauses, while the recorder is replaced on
     * each resume.
     */
    private boolean mSurfaceCreated;

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_float_record);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setTitleView(getString(R.string.float_record_title));

        mProgressView = (RecordProgressView) findViewById(R.id.record_progress);
        mProgressView.setMaxDuration(CameraFragment.RECORD_TIME_MAX_SHORT);
        mProgressView.setMinDuration(CameraFragment.RECORD_TIME_MIN);

        mSurfaceHolder = ((SurfaceView) findViewById(R.id.surface_view)).getHolder();
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceCreated = true;
                // mMediaRecorder here is whichever recorder the latest onSafeResume created.
                mMediaRecorder.surfaceCreated(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceCreated = false;
                mMediaRecorder.surfaceDestroyed(holder);
            }
        });

        findViewById(R.id.record).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down starts a segment, up or cancel ends it; returning true keeps the later
                // events of the gesture coming here.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecord();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopRecord();
                }
                return true;
            }
        });
        findViewById(R.id.done).setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                // Ends a running segment first so its length counts in the duration check.
                stopRecord();
                // Too short: a toast shows and the recorded parts stay, so the user can keep
                // recording.
                if (mMediaObject.getDuration() < CameraFragment.RECORD_TIME_MIN) {
                    ToastUtils.show(getContext(), R.string.pet_text_2170);
                } else {
                    // The outcome arrives in the OnEncodeListener set in onSafeResume.
                    mMediaRecorder.startEncoding();
                }
            }
        });
    }

    /**
     * Each visit records into a new directory named by the time.
     */
    @Override
    protected void onSafeResume() {
        super.onSafeResume();
        // The current time in milliseconds serves both as the directory name and as the key given
        // to setOutputDirectory.
        String key = String.valueOf(System.currentTimeMillis());
        File dir = new File(getLoginAccount().getFileStoreManager().getVideoRecordCacheDir(), key);
        // A new recorder is needed because onSafePause released the previous one.
        mMediaRecorder = new MediaRecorderNative();
        mMediaObject = mMediaRecorder.setOutputDirectory(key, dir.getAbsolutePath());
        // The progress bar draws from this media object's recorded parts.
        mProgressView.setData(mMediaObject);
        // Video and audio errors both end in the same toast and finish.
        mMediaRecorder.setOnErrorListener(new MediaRecorderBase.OnErrorListener() {
            @Override
            public void onVideoError(int what, int extra) {
                onRecorderError();
            }

            @Override
            public void onAudioError(int what, String message) {
                onRecorderError();
            }
        });
        mMediaRecorder.setOnEncodeListener(new MediaRecorderBase.OnEncodeListener() {
            @Override
            public void onEncodeStart() {
                getDialogModule().showProgressDialog(getString(R.string.record_camera_progress_message), false);
            }

            @Override
            public void onEncodeProgress(int progress) {
            }

            @Override
            public void onEncodeComplete() {
                getDialogModule().dismissDialog();
                setResult(RESULT_OK, new Intent().putExtra("data", mMediaObject.getOutputTempVideoPath()));
                // The video now belongs to the caller; leaving must not delete it.
                mMediaObject = null;
                finish();
            }

            @Override
            public void onEncodeError() {
                // On failure the activity stays open with its parts until the next pause deletes
                // them.
                getDialogModule().dismissDialog();
                ToastUtils.show(getContext(), R.string.record_video_transcoding_faild);
            }
        });
        // Without a surface yet, the preview starts in surfaceCreated.
        if (mSurfaceCreated) {
            // Covers a return from pause while the surface survived, when surfaceCreated will not
            // fire again.
            mMediaRecorder.setSurfaceHolder(mSurfaceHolder);
        }
        mMediaRecorder.prepare(0);
    }

    /**
     * An unfinished recording is dropped with its files.
     */
    @Override
    protected void onSafePause() {
        super.onSafePause();
        // Clearing the flag ends the refreshProgress loop on its next pass and lets startRecord
        // run on the next recorder.
        mRecording = false;
        mMediaRecorder.release();
        // Null only after a successful encode; otherwise every part recorded during this visit is
        // deleted, and the next resume starts over in a new directory.
        if (mMediaObject != null) {
            mMediaObject.delete();
        }
    }

    private void onRecorderError() {
        ToastUtils.show(getContext(), R.string.pet_text_787);
        finish();
    }

    private void startRecord() {
        // A segment starts only if none is running, the total is under the limit, and the recorder
        // returns a non-null value from startRecord; once the limit is reached, pressing again
        // does nothing.
        if (!mRecording && mMediaObject.getDuration() < CameraFragment.RECORD_TIME_MAX_SHORT
                && mMediaRecorder.startRecord() != null) {
            mRecording = true;
            // Starts the polling loop that redraws the bar and enforces the limit.
            refreshProgress();
        }
    }

    private void stopRecord() {
        if (mRecording) {
            mRecording = false;
            mMediaRecorder.stopRecord();
            // Redraws once more so the bar shows the finished segment.
            mProgressView.invalidate();
        }
    }

    /**
     * Redraws the bar while recording and stops at the limit.
     */
    private void refreshProgress() {
        if (mRecording) {
            // The duration grows while recording, so this check stops the segment at the limit
            // even if the button is still held.
            if (mMediaObject.getDuration() >= CameraFragment.RECORD_TIME_MAX_SHORT) {
                stopRecord();
            } else {
                mProgressView.invalidate();
                // Re-posts itself with a delay argument of 50, repeating until mRecording turns
                // false.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshProgress();
                    }
                }, 50);
            }
        }
    }
}
