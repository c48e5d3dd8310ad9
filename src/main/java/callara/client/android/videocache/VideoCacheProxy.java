package callara.client.android.videocache;

import android.content.Context;

import callara.client.android.utils.executor.AsyncExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Keeps played videos on the device: a video whose file is cached plays from it, any other plays
 * from its URL while a copy is fetched into the cache for the next time.
 */
public class VideoCacheProxy {

    private final File mCacheDir;

    public VideoCacheProxy(Context context) {
        mCacheDir = new File(context.getCacheDir(), "video-cache");
    }

    /** The fully cached file of the video, or null. */
    public File getCachedFile(String url) {
        File file = getFile(url);
        return file.isFile() ? file : null;
    }

    /** The URL to play the video from; starts caching it. */
    public String getProxyUrl(final String url) {
        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File file = getFile(url);
                File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".download");
                try {
                    mCacheDir.mkdirs();
                    InputStream in = new URL(url).openStream();
                    OutputStream out;
                    try {
                        out = new FileOutputStream(tmp);
                    } catch (Exception e) {
                        in.close();
                        throw e;
                    }
                    try {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    tmp.renameTo(file);
                } catch (Exception e) {
                    tmp.delete();
                }
            }
        });
        return url;
    }

    private File getFile(String url) {
        return new File(mCacheDir, Integer.toHexString(url.hashCode()) + ".mp4");
    }
}
