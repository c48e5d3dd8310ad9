/*
 * startRecord unlocks the camera and hands it to a MediaRecorder, which writes a new part through
 * the descriptor of mPartOutput. stopRecord stops the recorder and, through releaseMediaRecorder,
 * frees the recorder, closes the stream and locks the camera again; both fields are non-null only
 * while a part records. The base class's prepare and setOutputDirectory, plus a surface, must come
 * before startRecord. startEncoding works on its own thread and reports back through mHandler.
 */
package callara.client.android.video.camera;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.yixia.videoeditor.adapter.UtilityAdapter;

import callara.client.android.video.model.MediaObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records each part with the device's encoder into an mp4 that carries the camera's turn.
 * Encoding makes each part an upright, cut and scaled MPEG-TS part with FFmpeg, then joins the
 * parts without re-encoding into the MediaObject's output video.
 */
public class MediaRecorderNative extends MediaRecorderBase {

    /**
     * 2,000,000 bits per second, about 250 KB of video per recorded second.
     */
    private static final int VIDEO_BIT_RATE = 2000 * 1000;

    private MediaRecorder mMediaRecorder;
    /**
     * The running part's file, which the recorder writes through its descriptor.
     */
    private FileOutputStream mPartOutput;
    /**
     * Bound to the main looper, so the encode listener hears progress and results on the UI thread
     * while the work runs elsewhere.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns the new part, or null when the recorder could not start (the error listener has
     * been told).
     */
    @Override
    public MediaObject.MediaPart startRecord() {
        // Without an opened camera or a MediaObject there is nothing to record into; null is
        // returned and no listener is told.
        if (mCamera == null || mMediaObject == null) {
            return null;
        }
        // The part is already in the list here, so every failure below has to remove it again.
        MediaObject.MediaPart part = mMediaObject.buildMediaPart("mp4");
        try {
            // MediaRecorder can take the camera only once it is unlocked; releaseMediaRecorder
            // locks it again.
            mCamera.unlock();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // MediaRecorder needs this order: sources, then the output format, then the encoders
            // and sizes; any other order throws and lands in the catch.
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The preview size is landscape, for example 640x480; the upright picture comes from
            // the orientation hint, not from swapping the sizes.
            mMediaRecorder.setVideoSize(mPreviewSize.width, mPreviewSize.height);
            mMediaRecorder.setVideoEncodingBitRate(VIDEO_BIT_RATE);
            mMediaRecorder.setOrientationHint(mOrientation);
            mPartOutput = new FileOutputStream(part.mediaPath);
            mMediaRecorder.setOutputFile(mPartOutput.getFD());
            // A null surface holder throws here and is handled like any other start failure.
            mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onVideoError(what, extra);
                    }
                }
            });
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            // Releasing first closes the part's stream and locks the camera again, then the
            // half-written file goes with the part.
            releaseMediaRecorder();
            mMediaObject.removePart(part, true);
            if (mOnErrorListener != null) {
                // Every start failure is reported as an audio error carrying the exception's
                // message, whatever caused it.
                mOnErrorListener.onAudioError(MEDIA_ERROR_RECORD_START, e.getMessage());
            }
            return null;
        }
        return part;
    }

    /**
     * Ends the running part. A part stopped before any frame was written has no video and is
     * dropped.
     */
    @Override
    public void stopRecord() {
        if (mMediaRecorder != null) {
            MediaObject.MediaPart part = mMediaObject.getCurrentPart();
            // The end time is taken before the recorder stops, so time spent stopping is not
            // counted.
            part.stop();
            boolean stopped = true;
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                stopped = false;
            }
            releaseMediaRecorder();
            if (!stopped) {
                mMediaObject.removePart(part, true);
            }
        }
    }

    private void releaseMediaRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (mPartOutput != null) {
            try {
                mPartOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mPartOutput = null;
        }
        mCamera.lock();
    }

    @Override
    public void startEncoding() {
        if (mOnEncodeListener != null) {
            mOnEncodeListener.onEncodeStart();
        }
        // Captured so the thread keeps working on this recording even if setOutputDirectory
        // replaces the field meanwhile.
        final MediaObject mediaObject = mMediaObject;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count = mediaObject.mMediaList.size();
                boolean success = true;
                // The loop stops at the first part that fails, and the later parts keep their mp4
                // paths.
                for (int i = 0; i < count && success; i++) {
                    success = encodePart(mediaObject.mMediaList.get(i));
                    // One share is left for the join: with 3 parts this posts 25, 50 and 75, and
                    // 100 comes only on success.
                    postProgress((i + 1) * 100 / (count + 1));
                }
                // The join runs only when every part converted, and its concat input lists the .ts
                // paths set by encodePart.
                success = success && FFMpegUtils.concatVideoParts(mediaObject.getConcatYUV(), mediaObject.getOutputTempVideoPath());
                final boolean result = success;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnEncodeListener != null) {
                            if (result) {
                                mOnEncodeListener.onEncodeProgress(100);
                                mOnEncodeListener.onEncodeComplete();
                            } else {
                                mOnEncodeListener.onEncodeError();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Turns a recorded mp4 part into an upright square MPEG-TS part (FFmpeg applies the turn
     * stored in the mp4) and points the part at it.
     */
    private boolean encodePart(MediaObject.MediaPart part) {
        String tsPath = part.mediaPath.substring(0, part.mediaPath.lastIndexOf('.')) + ".ts";
        // A crop given only a width and height cuts that size from the centre, and scale then
        // resizes it: crop=480:480 followed by scale=480:480 keeps the square.
        String cmd = String.format("ffmpeg%s -i \"%s\" -vf \"crop=%d:%d,scale=%d:%d\" -vcodec h264 -acodec aac -f mpegts \"%s\"",
                FFMpegUtils.getLogCommand(), part.mediaPath, mOutPutVideoWidth, mOutPutVideoHeight,
                mOutPutScaleVideoWidth, mOutPutScaleVideoHeight, tsPath);
        // A nonzero result leaves both the mp4 and the part's path untouched.
        if (UtilityAdapter.FFmpegRun("", cmd) != 0) {
            return false;
        }
        // The mp4 is deleted only after a successful conversion, and from then on the part points
        // at the .ts.
        new File(part.mediaPath).delete();
        part.mediaPath = tsPath;
        return true;
    }

    private void postProgress(final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnEncodeListener != null) {
                    // The listener is read on the UI thread when the post runs, so one cleared
                    // meanwhile gets no late progress.
                    mOnEncodeListener.onEncodeProgress(progress);
                }
            }
        });
    }
}
