// Stand-in for yixia's UtilityAdapter (its native FFmpeg can't be had): runs an ffmpeg command line
// by writing the output file the caller waits for, without transcoding. An image output (-vframes
// 1 into .jpg/.png) gets the frame at -ss from MediaMetadataRetriever, or a plain grey picture, at
// the -s / scale= size; a video output gets the input's bytes (the parts of a "concat:a|b" input
// one after another). A -progress file is written as finished. Video info comes from
// MediaMetadataRetriever.
package com.yixia.videoeditor.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilityAdapter {

    private static final Pattern SIZE = Pattern.compile("(?:-s |scale=)(\\d+)[x:](\\d+)");
    private static final int DEFAULT_SIZE = 480;

    /** Sets up the native filter parser of the live camera filters; there is none here. */
    public static void initFilterParser() {
    }

    /** Frees the native filter parser; there is none here. */
    public static void freeFilterParser() {
    }

    /** Gives 0 when the output was written, 1 otherwise. */
    public static int FFmpegRun(String tag, String cmd) {
        List<String> args = splitCommand(cmd);
        String input = valueOf(args, "-i");
        File output = new File(args.get(args.size() - 1));
        try {
            String name = output.getName().toLowerCase();
            if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                writeFrame(input, valueOf(args, "-ss"), cmd, output);
            } else {
                writeVideo(input, output);
            }
            String progressPath = valueOf(args, "-progress");
            if (progressPath != null) {
                Files.write(new File(progressPath).toPath(), "progress=end\n".getBytes("UTF-8"));
            }
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }

    private static void writeVideo(String input, File output) throws IOException {
        String[] parts = input.startsWith("concat:") ? input.substring("concat:".length()).split("\\|") : new String[]{input};
        OutputStream out = new FileOutputStream(output);
        try {
            for (String part : parts) {
                Files.copy(new File(part).toPath(), out);
            }
        } finally {
            out.close();
        }
    }

    private static void writeFrame(String input, String position, String cmd, File output) throws IOException {
        if (input == null || !new File(input).isFile()) {
            throw new IOException("no input: " + input);
        }
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(input);
            frame = retriever.getFrameAtTime(position == null ? 0 : (long) (parseSeconds(position) * 1000000));
        } catch (RuntimeException e) {
            // not a readable video: the plain picture is written
        } finally {
            release(retriever);
        }
        Matcher size = SIZE.matcher(cmd);
        int width = DEFAULT_SIZE;
        int height = DEFAULT_SIZE;
        if (size.find()) {
            width = Integer.parseInt(size.group(1));
            height = Integer.parseInt(size.group(2));
        } else if (frame != null) {
            width = frame.getWidth();
            height = frame.getHeight();
        }
        Bitmap bitmap;
        if (frame != null) {
            bitmap = Bitmap.createScaledBitmap(frame, width, height, true);
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
        }
        OutputStream out = new FileOutputStream(output);
        try {
            bitmap.compress(output.getName().toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
                    : Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    /** "h:m:s" or "HH:mm:ss.SSS" in seconds. */
    private static double parseSeconds(String time) {
        double seconds = 0;
        for (String field : time.split(":")) {
            seconds = seconds * 60 + Double.parseDouble(field);
        }
        return seconds;
    }

    /** The arguments, with the double quotes around paths removed. */
    private static List<String> splitCommand(String cmd) {
        List<String> args = new ArrayList<String>();
        StringBuilder arg = new StringBuilder();
        boolean quoted = false;
        boolean hasArg = false;
        for (char c : cmd.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                hasArg = true;
            } else if (c == ' ' && !quoted) {
                if (hasArg) {
                    args.add(arg.toString());
                    arg.setLength(0);
                    hasArg = false;
                }
            } else {
                arg.append(c);
                hasArg = true;
            }
        }
        if (hasArg) {
            args.add(arg.toString());
        }
        return args;
    }

    private static String valueOf(List<String> args, String option) {
        int index = args.indexOf(option);
        return index >= 0 && index + 1 < args.size() ? args.get(index + 1) : null;
    }

    /** As ffmpeg's probe gives it: errcode 0 with duration (s), rotation and fps when known. */
    public static String FFmpegVideoGetInfo(String path) {
        JSONObject info = new JSONObject();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration == null) {
                info.put("errcode", 1);
            } else {
                double seconds = Long.parseLong(duration) / 1000.0;
                info.put("errcode", 0);
                info.put("duration", seconds);
                info.put("rotation", readRotation(retriever));
                String frames = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
                if (frames != null && seconds > 0) {
                    info.put("fps", Math.round(Integer.parseInt(frames) / seconds));
                }
            }
        } catch (RuntimeException | JSONException e) {
            return "{\"errcode\":1}";
        } finally {
            release(retriever);
        }
        return info.toString();
    }

    public static int VideoGetMetadataRotate(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return readRotation(retriever);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            release(retriever);
        }
    }

    private static int readRotation(MediaMetadataRetriever retriever) {
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        return rotation == null ? 0 : Integer.parseInt(rotation);
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException e) {
            // already released
        }
    }
}
