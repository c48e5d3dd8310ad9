/*
 * Builds ffmpeg command lines as strings and runs them through UtilityAdapter.FFmpegRun, treating
 * a return of 0 as success, to grab single-frame thumbnails, re-encode a trimmed clip into a
 * 480x480 square (padded or cropped) and join stream-copied parts into one MP4. The two square
 * re-encoders first read the clip's rotation, from MediaMetadataRetriever when
 * AndroidUtils.hasJellyBeanMr1() holds and from UtilityAdapter otherwise. They turn that rotation
 * into a transpose or flip filter placed before scaling, then clear the rotate tag. Metadata
 * getters parse the JSON text returned by UtilityAdapter.FFmpegVideoGetInfo and fall back to a
 * caller-supplied default. Every method is static and holds no shared state.
 */
package callara.client.android.video.camera;

import android.media.MediaMetadataRetriever;

import com.yixia.videoeditor.adapter.UtilityAdapter;

import callara.client.android.utils.AndroidUtils;
import callara.client.android.utils.LogUtils;
import callara.client.android.utils.StringUtils;
import callara.client.android.utils.TimeUtils;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FFMpegUtils {
    /**
     * Inserted right after "ffmpeg" by the crop and concat builders through getLogCommand; the
     * thumbnail builders write " -d stdout" inline and leave out the verbose log level.
     */
    private static final String FFMPEG_COMMAND_LOG_LOGCATE = " -d stdout -loglevel verbose";

    public static String getLogCommand() {
        return FFMPEG_COMMAND_LOG_LOGCATE;
    }

    /**
     * Places -ss after -i, so ffmpeg decodes from the start and keeps frame zero; wh goes to -s
     * unchanged (for example "320x240"). Returns false for an empty path, a thrown exception or
     * any nonzero ffmpeg result.
     */
    public static boolean captureThumbnail(String videoPath, String outputPath, String wh) {
        boolean success = false;
        if (!StringUtils.isEmpty(videoPath)) {
            try {
                String ss = " -ss 0:0:0"; // 默认截取第一帧 0:0:0
                // Removing the old output first means a failed run cannot leave an earlier
                // thumbnail behind at outputPath.
                FileUtils.deleteQuietly(new File(outputPath));
                String cmd = String.format("ffmpeg -d stdout -i \"%s\"%s -s %s -vframes 1 \"%s\"", videoPath, ss, wh,
                        outputPath);
                success = UtilityAdapter.FFmpegRun("", cmd) == 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Like the three-argument version, but seeks to time seconds with -ss placed before -i, so
     * ffmpeg seeks the input before decoding.
     */
    public static boolean captureThumbnail(String videoPath, String outputPath, String wh, int time) {
        boolean success = false;
        if (!StringUtils.isEmpty(videoPath)) {
            try {
                String ss = "0:0:0"; // 默认截取第一帧 0:0:0
                // Seconds become h:m:s text with no zero padding: 42 gives "0:0:42", 75 gives
                // "0:1:15", 3725 gives 3725/3600 = 1, (125)/60 = 2, 3725%60 = 5, so "1:2:5". A
                // negative time, or 216000 or more, keeps "0:0:0".
                if (time >= 0 && time < 60) {
                    ss = "0:0:" + time;
                } else if (time >= 60 && time < 60 * 60) {
                    ss = "0:" + time / 60 + ":" + time % 60;
                } else if (time >= 60 * 60 && time < 60 * 60 * 60) {
                    ss = time / (60 * 60) + ":" + (time % (60 * 60) > 0 ? (time % (60 * 60) / 60) : 0) + ":" + time % 60;
                }

                ss = " -ss " + ss;
                FileUtils.deleteQuietly(new File(outputPath));
                String cmd = String.format("ffmpeg -d stdout %s -i \"%s\" -s %s -vframes 1 \"%s\"", ss, videoPath, wh,
                        outputPath);
                success = UtilityAdapter.FFmpegRun("", cmd) == 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Same seek handling as captureThumbnail with time, but the frame is rotated to match
     * rotation, wh goes into the scale filter rather than -s, and -an drops audio from the output.
     */
    public static boolean captureSampleThumbnail(String videoPath, String outputPath, String wh, int time, int rotation) {
        boolean success = false;
        if (!StringUtils.isEmpty(videoPath)) {
            try {
                String ss = "0:0:0"; // 默认截取第一帧 0:0:0
                if (time >= 0 && time < 60) {
                    ss = "0:0:" + time;
                } else if (time >= 60 && time < 60 * 60) {
                    ss = "0:" + time / 60 + ":" + time % 60;
                } else if (time >= 60 * 60 && time < 60 * 60 * 60) {
                    ss = time / (60 * 60) + ":" + (time % (60 * 60) > 0 ? (time % (60 * 60) / 60) : 0) + ":" + time % 60;
                }

                ss = " -ss " + ss;
                FileUtils.deleteQuietly(new File(outputPath));
                // Builds " -vf " plus an optional rotation step; scale is appended in the format
                // string, so rotation 90 gives " -vf transpose=1,scale=<wh>". transpose=1 turns 90
                // degrees clockwise, transpose=2 turns counterclockwise, and vflip plus hflip
                // together turn 180. Any other rotation leaves only the scale step.
                StringBuffer vf = new StringBuffer(" -vf ");
                switch (rotation) {
                    case 180:
                        vf.append("vflip,hflip,");
                        break;
                    case 90:
                        vf.append("transpose=1,");
                        break;
                    case 270:
                        vf.append("transpose=2,");
                        break;
                }
                String cmd = String.format("ffmpeg -d stdout %s -i \"%s\" " + vf.toString() + "scale=%s -vframes 1 -an \"%s\"", ss, videoPath, wh,
                        outputPath);
                success = UtilityAdapter.FFmpegRun("", cmd) == 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     视频转换的命令，缩放后居中并填充背景色
     * @param videoPath 源文件路径
     * @param savePath 目标文件路径
     * @param progressPath 进度文件保存路径
     * @param videoWidth 源文件宽度
     * @param videoHeight 原文件高度
     * @param startTime 视频截断开始时间
     * @param endTime 视频截断结束时间
     * @param bgColor 背景填充颜色
     * @return 是否转换成功
     */
    public static boolean cropVideoWithScaleCenter(String videoPath, String savePath, String progressPath, int videoWidth, int videoHeight, int requestVideoSize, long startTime, long endTime, String bgColor) {
        // Returns false when the path is empty, the file check fails or an exception is thrown;
        // otherwise returns whether FFmpegRun gave 0. The pipeline trims, rotates, fits the long
        // edge to 480, pads to 480x480 with bgColor, drops or copies audio, and encodes H.264 at
        // 15 fps.
        if (!StringUtils.isEmpty(videoPath)) {
            try {
                File f = new File(videoPath);
                if (callara.client.android.utils.java.FileUtils.checkFile(f)) {
                    StringBuffer buffer = new StringBuffer("ffmpeg");
                    buffer.append(FFMpegUtils.getLogCommand());

                    // -ss and -t sit before -i, so they trim the input. -t takes the length
                    // endTime - startTime rather than the end point, so endTime below startTime
                    // gives a negative length.
                    buffer.append(" -ss ");
                    buffer.append(TimeUtils.formatGMTTime(startTime));
                    buffer.append(" -t ");
                    buffer.append(TimeUtils.formatGMTTime(endTime - startTime));

                    buffer.append(" -i \"");
                    buffer.append(videoPath);
                    buffer.append("\"");

                    int width = videoWidth;
                    int height = videoHeight;
                    int cX = 0;
                    int cY = 0;
                    // Used only in the log line below; float division means a zero height gives
                    // Infinity or NaN rather than an exception.
                    float videoAspectRatio = videoWidth * 1.0f / videoHeight;

                    boolean hasRotation;
                    int rotation;

                    // 横竖屏处理逻辑
                    if (AndroidUtils.hasJellyBeanMr1()) {
                        MediaMetadataRetriever metadata = new MediaMetadataRetriever();
                        try {
                            metadata.setDataSource(videoPath);
                            rotation = Integer.parseInt(metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                        } catch (NumberFormatException e) {
                            rotation = 0;
                        } finally {
                            metadata.release();
                        }
                    } else {
                        rotation = UtilityAdapter.VideoGetMetadataRotate(videoPath);
                    }
                    buffer.append(" -vf \"");
                    // hasRotation stays true only for 90, 180 and 270; it later decides whether
                    // the rotate tag is cleared.
                    hasRotation = true;
                    switch (rotation) {
                        case 180:
                            buffer.append("vflip,hflip,");
                            break;
                        case 90:
                            buffer.append("transpose=1,");
                            break;
                        case 270:
                            buffer.append("transpose=2,");
                            break;
                        default:
                            hasRotation = false;
                            break;
                    }

                    // 如果是竖屏，宽高需要调过来
                    if (rotation == 90 || rotation == 270) {
                        int t = videoWidth;
                        width = videoHeight;
                        height = t;
                    }
                    // 按长边缩放到480
                    float scale = 480.0f / Math.max(width, height);
                    width = (int) (width * scale);
                    height = (int) (height * scale);

                    // scale
                    buffer.append("scale=");
                    // A -1 lets ffmpeg derive that side from the aspect ratio. The centring offset
                    // is half the gap between the two scaled sides, computed here in integers.
                    if (width >= height) {
                        buffer.append("480:-1,");
                        cY = Math.abs(width - height) / 2;
                    } else {
                        buffer.append("-1:480,");
                        cX = Math.abs(width - height) / 2;
                    }

                    // 填充颜色
                    if (width >= height) {
                        buffer.append("pad=480:480:");
                        buffer.append(0);
                        buffer.append(":");
                        buffer.append(cY);
                        // bgColor becomes the pad filter's colour field, so it must be text ffmpeg
                        // accepts as a colour.
                        buffer.append(":" + bgColor);
                    } else {
                        buffer.append("pad=480:480:");
                        buffer.append(cX);
                        buffer.append(":");
                        buffer.append(0);
                        buffer.append(":" + bgColor);
                    }
                    LogUtils.d("demo", "video width=" + videoWidth + " height=" + videoHeight + " videoAspectRatio=" + videoAspectRatio + "   ---> " + buffer.toString());
                    // Closes the quoted -vf argument; every filter step must be appended before
                    // this.
                    buffer.append("\"");
                    if (hasRotation) {
                        // The pixels are already rotated by the filter, so the rotate tag is
                        // emptied to stop players from turning the picture a second time.
                        buffer.append(" -metadata:s:v rotate=\"\"");
                    }

                    // 音频采样方式和视频采样方式固定
                    {
                        // 音频编码方式，如果是amr_nb编码方式，不能选择copy
                        String acodecFileString = getVideoACodec(videoPath, "");
                        if ("amr_nb".equals(acodecFileString)) {
                            // -an leaves the output without any audio track instead of re-encoding
                            // it.
                            buffer.append(" -an");
                        } else {
                            buffer.append(" -acodec copy");
                        }

                        buffer.append(" -vcodec h264");
                        buffer.append(" -r 15");
                    }

                    // -progress makes ffmpeg write progress key=value lines to progressPath while
                    // it runs. faststart moves the MP4 index to the front of the file after
                    // encoding finishes.
                    buffer.append(" -progress ");
                    buffer.append(progressPath);
                    buffer.append(" -f mp4 -movflags faststart \"");
                    buffer.append(savePath);
                    buffer.append("\"");

                    LogUtils.d("demo", "rotation:" + rotation);
                    LogUtils.d("demo", "videoWidth:" + videoWidth);
                    LogUtils.d("demo", "videoHeight:" + videoHeight);
                    LogUtils.d("demo", "width:" + width);
                    LogUtils.d("demo", "height:" + height);
                    LogUtils.d("demo", width >= height ? "横向" : "竖向");
                    LogUtils.d("demo", "command:" + buffer.toString());
                    LogUtils.d("demo","-----------------------------------------------------------");
                    // The command is run synchronously; FFmpegRun's first argument is always "" in
                    // this class.
                    return UtilityAdapter.FFmpegRun("", buffer.toString()) == 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     视频转换的命令，缩放后按偏移量裁剪
     * @param videoPath 源文件路径
     * @param savePath 目标文件路径
     * @param progressPath 进度文件保存路径
     * @param videoWidth 源文件宽度
     * @param videoHeight 原文件高度
     * @param startTime 视频截断开始时间
     * @param endTime 视频截断结束时间
     * @param offset 平移偏移量
     * @return 是否转换成功
     */
    public static boolean cropVideoWithOffset(String videoPath, String savePath, String progressPath, int videoWidth, int videoHeight, int requestVideoSize, long startTime, long endTime, int offset) {
        // Same trimming, rotation, audio and output handling as cropVideoWithScaleCenter, but fits
        // the short edge to 480 and crops a 480x480 window shifted by offset along the long edge.
        if (!StringUtils.isEmpty(videoPath)) {
            try {
                File f = new File(videoPath);
                if (callara.client.android.utils.java.FileUtils.checkFile(f)) {
                    StringBuffer buffer = new StringBuffer("ffmpeg");
                    buffer.append(FFMpegUtils.getLogCommand());

                    buffer.append(" -ss ");
                    buffer.append(TimeUtils.formatGMTTime(startTime));
                    buffer.append(" -t ");
                    buffer.append(TimeUtils.formatGMTTime(endTime - startTime));

                    buffer.append(" -i \"");
                    buffer.append(videoPath);
                    buffer.append("\"");

                    int width = videoWidth;
                    int height = videoHeight;

                    boolean hasRotation ;
                    int rotation;

                    // 横竖屏处理逻辑
                    if (AndroidUtils.hasJellyBeanMr1()) {
                        MediaMetadataRetriever metadata = new MediaMetadataRetriever();
                        try {
                            metadata.setDataSource(videoPath);
                            rotation = Integer.parseInt(metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                        } catch (NumberFormatException e) {
                            rotation = 0;
                        } finally {
                            metadata.release();
                        }
                    } else {
                        // Without JellyBeanMr1, the native helper supplies the rotation and no
                        // NumberFormatException fallback applies.
                        rotation = UtilityAdapter.VideoGetMetadataRotate(videoPath);
                    }
                    buffer.append(" -vf \"");
                    hasRotation = true;
                    switch (rotation) {
                        case 180:
                            buffer.append("vflip,hflip,");
                            break;
                        case 90:
                            buffer.append("transpose=1,");
                            break;
                        case 270:
                            buffer.append("transpose=2,");
                            break;
                        default:
                            hasRotation = false;
                            break;
                    }

                    // 如果是竖屏，宽高需要调过来
                    if (rotation == 90 || rotation == 270) {
                        int t = videoWidth;
                        width = videoHeight;
                        height = t;
                    }

                    // scale
                    buffer.append("scale=");
                    // 按短边缩放到480
                    float scale = 480.0f / Math.min(width, height);
                    // Worked example: 1280x720 at rotation 0 gives scale = 480/720, so 853x480 and
                    // "scale=853:480,". The crop is "crop=480:480:<offset>:0", and offset should
                    // stay within 0..373 (853 - 480). Portrait 720x1280 gives 480x853 and shifts
                    // vertically instead.
                    width = (int) (width * scale);
                    height = (int) (height * scale);
                    // Here both sides of the scale are the computed integers, so the crop range
                    // matches the numbers logged below.
                    if (width >= height) {
                        buffer.append(width + ":480,");
                    } else {
                        buffer.append("480:" + height + ",");
                    }
                    // 平移位置
                    if (width >= height) {
                        buffer.append("crop=480:480:");
                        buffer.append(offset);
                        buffer.append(":");
                        buffer.append(0);
                    } else {
                        buffer.append("crop=480:480:");
                        buffer.append(0);
                        buffer.append(":");
                        buffer.append(offset);
                    }
                    LogUtils.d("demo", "video width=" + videoWidth + " height=" + videoHeight + "   ---> " + buffer.toString());
                    buffer.append("\"");
                    if (hasRotation) {
                        buffer.append(" -metadata:s:v rotate=\"\"");
                    }

                    // 音频采样方式和视频采样方式固定
                    {
                        // 音频编码方式，如果是amr_nb编码方式，不能选择copy
                        String acodecFileString = getVideoACodec(videoPath, "");
                        if ("amr_nb".equals(acodecFileString)) {
                            buffer.append(" -an");
                        } else {
                            buffer.append(" -acodec copy");
                        }

                        buffer.append(" -vcodec h264");
                        buffer.append(" -r 15");
                    }

                    buffer.append(" -progress " + progressPath + " -f mp4 -movflags faststart \"");
                    buffer.append(savePath);
                    buffer.append("\"");

                    LogUtils.d("demo", "rotation:" + rotation);
                    LogUtils.d("demo", "videoWidth:" + videoWidth);
                    LogUtils.d("demo", "videoHeight:" + videoHeight);
                    LogUtils.d("demo", "width:" + width);
                    LogUtils.d("demo", "height:" + height);
                    LogUtils.d("demo", width >= height ? "横向" : "竖向");
                    LogUtils.d("demo", "command:" + buffer.toString());
                    LogUtils.d("demo","-----------------------------------------------------------");
                    return UtilityAdapter.FFmpegRun("", buffer.toString()) == 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns 0 for an empty path, a missing or non-numeric tag (the NumberFormatException is
     * swallowed) or any other exception, so 0 also means unknown.
     */
    public static int readRotation(String videoPath) {
        int rotation = 0;
        if (!StringUtils.isEmpty(videoPath)) {
            try {
                // 横竖屏处理逻辑
                if (AndroidUtils.hasJellyBeanMr1()) {
                    MediaMetadataRetriever metadata = new MediaMetadataRetriever();
                    try {
                        metadata.setDataSource(videoPath);
                        rotation = Integer.parseInt(metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                    } catch (NumberFormatException e) {
                    } finally {
                        metadata.release();
                    }
                } else {
                    rotation = UtilityAdapter.VideoGetMetadataRotate(videoPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rotation;
    }

    /**
     * Reads the duration tag in milliseconds and truncates to whole seconds, so 5999 gives 5. A
     * missing tag makes Integer.valueOf throw NumberFormatException and leaves 0. There is no
     * API-level branch here.
     */
    public static int readSecond(String videoPath) {
        int second = 0;
        if (!StringUtils.isEmpty(videoPath)) {
            try {
                MediaMetadataRetriever metadata = new MediaMetadataRetriever();
                try {
                    metadata.setDataSource(videoPath);
                    String lengthMsStr = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // Integer division drops the fractional second; a duration beyond the int
                    // range also lands in the NumberFormatException path.
                    second = Integer.valueOf(lengthMsStr) / 1000;
                } catch (NumberFormatException e) {
                } finally {
                    metadata.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return second;
    }

    /**
     * Copies both streams without re-encoding. aac_adtstoasc rewrites AAC ADTS headers into the
     * form MP4 expects, so concatYUV must hold input that ffmpeg can read with -i. Success starts
     * true and turns false on a nonzero result or an exception.
     */
    public static boolean concatVideoParts(String concatYUV, String outputTempVideoPath) {
        boolean success = true;
        try {
            String cmd = String.format("ffmpeg %s -i \"%s\" -vcodec copy -acodec copy -absf aac_adtstoasc -f mp4 -movflags faststart \"%s\"",
                    FFMpegUtils.getLogCommand(), concatYUV, outputTempVideoPath);
            if (UtilityAdapter.FFmpegRun("", cmd) != 0) {
                success = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * The default is given in milliseconds but passed as seconds: 3000 becomes 3.0. The seconds
     * value read back is scaled to milliseconds and truncated, so 12.5 gives 12500.
     */
    public static int getVideoDuration(String path, int defaultValue) { // 获取视频时长，单位ms
        return (int) (getVideoInfo(path, "duration", defaultValue / 1000.0f) * 1000);
    }

    /**
     * The cast truncates, so a rate of 29.97 comes back as 29.
     */
    public static int getVideoFPS(String path, int defaultValue) { // 获取视频帧率
        return (int) getVideoInfo(path, "fps", defaultValue);
    }
    public static int getVideoRotation(String path, int defaultValue) { // 获取视频角度
        return (int) getVideoInfo(path, "rotation", defaultValue);
    }

    public static String getVideoVCodec(String path, String defaultValue) { // 获取视频编码
        return getVideoInfo(path, "vcodec", defaultValue);
    }

    public static String getVideoACodec(String path, String defaultValue) { // 获取音频编码
        return getVideoInfo(path, "acodec", defaultValue);
    }

    /**
     * Returns defaultValue when the info string is empty, the JSON fails to parse, errcode is
     * nonzero, or key is missing or non-numeric. A real value of 0 also returns the default.
     * optInt treats a missing errcode as 0, so that counts as success.
     */
    public static double getVideoInfo(String path, String key, double defaultValue) {  //获取视频信息
        double readValue = defaultValue;
        String info = UtilityAdapter.FFmpegVideoGetInfo(path);
        if (StringUtils.isNotEmpty(info)) {
            try {
                JSONObject jsonObject = new JSONObject(info);
                if (jsonObject != null) {
                    int errcode = jsonObject.optInt("errcode");
                    if (errcode == 0) {
                        // optDouble falls back to 0 here, and the != 0 test maps both absence and
                        // zero to defaultValue.
                        double value = jsonObject.optDouble(key, 0);
                        if (value != 0) {
                            readValue = value;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return readValue;
    }

    /**
     * Text variant of getVideoInfo: same empty, parse and errcode fallbacks, but a present key of
     * any JSON type is returned as its text. An empty string stored under key is returned as is,
     * not replaced by the default.
     */
    public static String getVideoInfo(String path, String key, String defaultValue) {  //获取视频信息
        String readValue = defaultValue;
        String info = UtilityAdapter.FFmpegVideoGetInfo(path);
        if (StringUtils.isNotEmpty(info)) {
            try {
                JSONObject jsonObject = new JSONObject(info);
                if (jsonObject != null) {
                    int errcode = jsonObject.optInt("errcode");
                    if (errcode == 0) {
                        readValue = jsonObject.optString(key, defaultValue);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return readValue;
    }

}
