package callara.client.android.library.account;

import callara.client.android.library.BaseApplication;

import java.io.File;

/**
 * The account's working directories, under the app's external cache when there is one (so the
 * system camera can write into it), otherwise under the internal cache.
 */
public class FileStoreManager {

    private final File mRootDir;

    FileStoreManager(long uid) {
        File base = BaseApplication.app.getExternalCacheDir();
        if (base == null) {
            base = BaseApplication.app.getCacheDir();
        }
        mRootDir = new File(base, "user_" + uid);
    }

    public File makeSystemCameraOutputFile() {
        return new File(getDir("camera"), System.currentTimeMillis() + ".jpg");
    }

    public File getImageProcessCacheDir() {
        return getDir("image_process");
    }

    public File getVideoRecordCacheDir() {
        return getDir("video_record");
    }

    /** Downloaded pictures, named after their URL. */
    public File getDownloadDir() {
        return getDir("download");
    }

    /** Short-lived files: resized uploads, rotated pictures, video crops and thumbnails. */
    public File getTmpDir() {
        return getDir("tmp");
    }

    /** Pictures of finished walks' tracks, before their upload. */
    public File getWalkPetCacheDir() {
        return getDir("walk_pet");
    }

    /** The account's cached HTTP results (HttpCacheStoreManager). */
    public File getHttpCacheDir() {
        return getDir("http_cache");
    }

    private File getDir(String name) {
        File dir = new File(mRootDir, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
