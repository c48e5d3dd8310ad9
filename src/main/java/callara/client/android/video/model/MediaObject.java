package callara.client.android.video.model;

import android.os.SystemClock;

import java.io.File;
import java.util.LinkedList;

import org.apache.commons.io.FileUtils;

/**
 * A video being recorded: the parts taken between presses of the record button, all in one
 * output directory named by the key, and the file they are joined into.
 */
public class MediaObject {

    public final LinkedList<MediaPart> mMediaList = new LinkedList<MediaPart>();
    private final String mKey;
    private final String mOutputDirectory;

    public MediaObject(String key, String outputDirectory) {
        mKey = key;
        mOutputDirectory = outputDirectory;
        new File(outputDirectory).mkdirs();
    }

    /** The joined video, before it is published. */
    public String getOutputTempVideoPath() {
        return mOutputDirectory + File.separator + mKey + ".mp4";
    }

    /** Starts a new part now; its file is "<index>.<videoExt>" in the output directory. */
    public MediaPart buildMediaPart(String videoExt) {
        MediaPart part = new MediaPart();
        part.index = mMediaList.isEmpty() ? 0 : mMediaList.getLast().index + 1;
        part.mediaPath = mOutputDirectory + File.separator + part.index + "." + videoExt;
        part.startTime = SystemClock.uptimeMillis();
        part.recording = true;
        mMediaList.add(part);
        return part;
    }

    /** The last part, or null when there is none. */
    public MediaPart getCurrentPart() {
        return mMediaList.isEmpty() ? null : mMediaList.getLast();
    }

    /** The recorded time of all parts in milliseconds, the running part counted up to now. */
    public int getDuration() {
        int duration = 0;
        for (MediaPart part : mMediaList) {
            duration += part.getDuration();
        }
        return duration;
    }

    public void removePart(MediaPart part, boolean deleteFile) {
        mMediaList.remove(part);
        if (deleteFile) {
            part.delete();
        }
    }

    /** The parts as one FFmpeg concat input, "concat:0.ts|1.ts". */
    public String getConcatYUV() {
        StringBuilder builder = new StringBuilder("concat:");
        for (MediaPart part : mMediaList) {
            if (builder.length() > "concat:".length()) {
                builder.append('|');
            }
            builder.append(part.mediaPath);
        }
        return builder.toString();
    }

    /** Deletes the parts and the whole output directory. */
    public void delete() {
        for (MediaPart part : mMediaList) {
            part.delete();
        }
        mMediaList.clear();
        FileUtils.deleteQuietly(new File(mOutputDirectory));
    }

    public static class MediaPart {
        public int index;
        public String mediaPath;
        public long startTime;
        public long endTime;
        /** Recording; the duration then runs up to now (the uptime clock, which no clock change moves). */
        public volatile boolean recording;
        /** Marked for removal by a first tap on delete. */
        public boolean remove;

        public void stop() {
            endTime = SystemClock.uptimeMillis();
            recording = false;
        }

        public int getDuration() {
            return (int) ((recording ? SystemClock.uptimeMillis() : endTime) - startTime);
        }

        public void delete() {
            new File(mediaPath).delete();
        }
    }
}
