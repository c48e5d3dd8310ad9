/*
 * Makes JPEG thumbnails and square MP4 crops of a local video by calling FFMpegUtils, writing the
 * results into the account's tmp directory. A thumbnail's name comes from the path's hash and the
 * second, so a repeat request reuses the file already there. Both crop modes share cropVideo. It
 * runs the chosen VideoCropper on the IO queue while a second task on the async pool polls
 * FFmpeg's progress file until the crop ends or the controller is cancelled. Frame sizes come from
 * MediaMetadataRetriever; thumbnails turn them by the video's rotation, crops pass them as stored.
 */
package callara.client.android.library.controller;

import android.media.MediaMetadataRetriever;

import callara.client.android.exception.ClientException;
import callara.client.android.library.account.Account;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerRunnable;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.controller.core.ProgressListener;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;
import callara.client.android.utils.executor.AsyncExecutor;
import callara.client.android.utils.java.FileUtils;
import callara.client.android.video.camera.FFMpegUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Video thumbnails and square 480x480 crops of a picked video, made with FFmpeg (FFMpegUtils)
 * into the account's tmp directory.
 */
public class VideoController extends BaseControllers {

    /**
     * Side of every crop's square output and the cap on a thumbnail's short side.
     */
    private static final int VIDEO_SIZE = 480;

    /**
     * The one instance, created on first call through the holder class, whose initialisation the
     * JVM runs once even with many threads.
     */
    public static VideoController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private VideoController() {
    }

    /**
     * The frame at the second as a picture with the video's shape, its short side at most 480;
     * null when FFmpeg fails. Runs on the calling thread.
     */
    public File getVideoThumb(Account account, String videoPath, int second) {
        // The name carries the path's hash in hex and the second, so the same video and second
        // always map to the same file.
        File thumb = new File(account.getFileStoreManager().getTmpDir(),
                Integer.toHexString(videoPath.hashCode()) + "_" + second + ".jpg");
        if (FileUtils.checkFile(thumb)) {
            return thumb;
        }
        // Both FFmpeg's success and a check of the written file are required; either failing gives
        // null.
        return FFMpegUtils.captureThumbnail(videoPath, thumb.getAbsolutePath(), getThumbSize(videoPath), second)
                && FileUtils.checkFile(thumb) ? thumb : null;
    }

    /** The first frame, as getVideoThumb(account, videoPath, 0). */
    public Controller getVideoThumb(final Account account, final String videoPath, Listener<File> listener) {
        return runIOController(account, listener, new ControllerRunnable<File>() {
            @Override
            public File run(Controller controller) {
                // Thrown here, the ClientException reaches the listener's onError unchanged
                // through runWork in BaseControllers.
                File thumb = getVideoThumb(account, videoPath, 0);
                if (thumb == null) {
                    throw new ClientException(PetStringUtil.getString(R.string.video_thumb_fail));
                }
                return thumb;
            }
        });
    }

    /**
     * Cuts startMills..endMills out of the video, scales its short side to 480 and crops the
     * square at offset pixels along its long side.
     */
    public Controller cropVideoWithOffset(Account account, final String videoPath, final long startMills, final long endMills,
            final int offset, Listener<File> listener, ProgressListener progressListener) {
        // Only the FFmpeg call differs between the crop modes; cropVideo supplies the output and
        // progress paths and the stored frame size.
        return cropVideo(account, videoPath, startMills, endMills, listener, progressListener, new VideoCropper() {
            @Override
            public boolean crop(String savePath, String progressPath, int width, int height) {
                return FFMpegUtils.cropVideoWithOffset(videoPath, savePath, progressPath, width, height, VIDEO_SIZE,
                        startMills, endMills, offset);
            }
        });
    }

    /**
     * Cuts startMills..endMills out of the video and fits it whole into the square, on a black or
     * white background.
     */
    public Controller cropVideoWithScaleCenter(Account account, final String videoPath, final long startMills, final long endMills,
            final boolean isBlackGround, Listener<File> listener, ProgressListener progressListener) {
        return cropVideo(account, videoPath, startMills, endMills, listener, progressListener, new VideoCropper() {
            @Override
            public boolean crop(String savePath, String progressPath, int width, int height) {
                // The colour name is passed to FFmpeg as the fill around the fitted picture.
                return FFMpegUtils.cropVideoWithScaleCenter(videoPath, savePath, progressPath, width, height, VIDEO_SIZE,
                        startMills, endMills, isBlackGround ? "black" : "white");
            }
        });
    }

    private interface VideoCropper {
        boolean crop(String savePath, String progressPath, int width, int height);
    }

    /**
     * Runs the crop on the IO queue. While it runs, FFmpeg's progress file is read every 300 ms
     * and its out_time (microseconds) reported as a share of the cut's length.
     */
    private Controller cropVideo(final Account account, final String videoPath, final long startMills, final long endMills,
            Listener<File> listener, final ProgressListener progressListener, final VideoCropper cropper) {
        final Controller controller = new Controller(account, listener, progressListener);
        callStart(controller);
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                // nanoTime keeps output and progress names apart between crops of the same video.
                String name = "crop_" + System.nanoTime();
                File saveFile = new File(account.getFileStoreManager().getTmpDir(), name + ".mp4");
                final File progressFile = new File(account.getFileStoreManager().getTmpDir(), name + ".progress");
                final AtomicBoolean done = new AtomicBoolean();
                // The poller runs on the async pool because this thread is blocked in the crop
                // call below.
                AsyncExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Stops once the crop has returned or the controller is cancelled; an
                        // interrupt during the sleep also ends it.
                        while (!done.get() && !controller.isCancel()) {
                            callProgress(controller, progressListener, readProgress(progressFile, endMills - startMills));
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                });
                // Width and height as stored, not turned by rotation; 0 and 0 when metadata can't
                // be read.
                int[] size = getVideoSize(videoPath);
                boolean success = cropper.crop(saveFile.getAbsolutePath(), progressFile.getAbsolutePath(), size[0], size[1]);
                // Tells the poller to stop at its next check.
                done.set(true);
                progressFile.delete();
                // On success progress is pushed to 1 before the file is delivered, since the last
                // poll may have read less.
                if (success && FileUtils.checkFile(saveFile)) {
                    callProgress(controller, progressListener, 1);
                    callNext(controller, saveFile);
                    callComplete(controller);
                } else {
                    callError(controller, new ClientException(PetStringUtil.getString(R.string.video_crop_fail)));
                }
            }
        });
        return controller;
    }

    /**
     * FFmpeg appends key=value blocks, so the last out_time_ms line is the latest. Example:
     * out_time_ms=5000000 on a 10000 ms cut gives 5000000 / 1000 / 10000 = 0.5.
     */
    private float readProgress(File progressFile, long durationMills) {
        float progress = 0;
        try {
            List<String> lines = org.apache.commons.io.FileUtils.readLines(progressFile, "UTF-8");
            for (String line : lines) {
                if (line.startsWith("out_time_ms=")) {
                    progress = Long.parseLong(line.substring("out_time_ms=".length()).trim()) / 1000f / durationMills;
                }
            }
        } catch (IOException | NumberFormatException e) {
            // not written yet
        }
        // Clamped to 0..1; a missing or half-written file leaves 0.
        return Math.max(0, Math.min(1, progress));
    }

    /** The stored width and height of the video's frames, 0 when unknown. */
    private int[] getVideoSize(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // setDataSource throws on a path it can't open; the RuntimeException catch then gives
            // 0 and 0.
            retriever.setDataSource(videoPath);
            return new int[]{parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))};
        } catch (RuntimeException e) {
            return new int[2];
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to free
            }
        }
    }

    /** "wxh" of the frames as shown (turned by the video's rotation), short side at most 480. */
    private String getThumbSize(String videoPath) {
        int[] size = getVideoSize(videoPath);
        int rotation = FFMpegUtils.readRotation(videoPath);
        // A 90 or 270 degree rotation swaps the sides, so the thumb has the shape the video is
        // shown in.
        int width = rotation == 90 || rotation == 270 ? size[1] : size[0];
        int height = rotation == 90 || rotation == 270 ? size[0] : size[1];
        // Unknown size falls back to a 480x480 square.
        if (width <= 0 || height <= 0) {
            return VIDEO_SIZE + "x" + VIDEO_SIZE;
        }
        // Only shrinks: a 320x240 video keeps its size. Example: 1920x1080 rotated 90 gives
        // 1080x1920, scale 480/1080, and 480x853 before rounding.
        float scale = Math.min(1f, (float) VIDEO_SIZE / Math.min(width, height));
        // Each side is truncated down to an even number, so 853 becomes 852 and the result is
        // 480x852.
        return (int) (width * scale) / 2 * 2 + "x" + (int) (height * scale) / 2 * 2;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for bad text, so missing
     * metadata also gives 0.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static class SingletonHolder {
        public static final VideoController INSTANCE = new VideoController();
    }
}
