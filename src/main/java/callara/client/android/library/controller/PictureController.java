/*
 * Work on local files runs through runIOController, and work that downloads runs through
 * runCommandController; savePicToTmpDirSync alone runs on the caller's thread. Except for
 * downloadPicWithImageLoader, downloads go through downloadPicSync. That method names each file
 * after the MD5 of its URL in the account's download directory and reuses it when present. Every
 * path that decodes a file calls checkPicture first, then decodes through BitmapUtils sampled to
 * MAX_SIZE. Turning a photo upright reads the EXIF tag in readDegree and applies it in
 * decodeUpright. Failures are thrown as ClientException, mostly carrying a picture_save_fail,
 * picture_download_fail or picture_load_fail message.
 */
package callara.client.android.library.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import callara.client.android.exception.ClientException;
import callara.client.android.library.BaseApplication;
import callara.client.android.library.account.Account;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.ControllerRunnable;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.utils.PetStringUtil;
import callara.client.android.petstar.R;
import callara.client.android.utils.BitmapUtils;
import callara.client.android.utils.ScreenUtils;
import callara.client.android.utils.java.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import org.apache.commons.io.IOUtils;

/**
 * Picture files: turning photos upright after their EXIF orientation, saving bitmaps,
 * downloading pictures and saving them to the gallery. Decoded pictures are at most about 1080
 * pixels a side.
 */
public class PictureController extends BaseControllers {

    /**
     * Width and height requested from decodeSampledBitmapFromFile; the exact decoded size depends
     * on BitmapUtils.
     */
    private static final int MAX_SIZE = 1080;

    public static PictureController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PictureController() {
    }

    /**
     * The photo as an upright file: the file itself when it needs no turn, otherwise a turned copy
     * in the tmp directory.
     */
    public Controller rotationPicReturnFile(final Account account, final File file, Listener<File> listener) {
        return runIOController(account, listener, new ControllerRunnable<File>() {
            @Override
            public File run(Controller controller) {
                // Fails early with picture_load_fail when the file is missing or its size can't be
                // read.
                checkPicture(file);
                int degree = readDegree(file);
                if (degree == 0) {
                    // No turn is needed, so the caller's own file is returned, not a copy.
                    return file;
                }
                Bitmap bitmap = decodeUpright(file, degree);
                try {
                    // Quality 100 keeps JPEG recompression loss lowest. The copy goes to the tmp
                    // directory under a nanoTime name.
                    File rotated = savePicToTmpDirSync(account, bitmap, 100);
                    if (rotated == null) {
                        throw new ClientException(PetStringUtil.getString(R.string.picture_save_fail));
                    }
                    return rotated;
                } finally {
                    // The pixels are in the file by now; recycling in finally frees the bitmap
                    // whether saving worked or threw.
                    bitmap.recycle();
                }
            }
        });
    }

    /** The photo decoded and turned upright. */
    public Controller rotationPicReturnBitmap(Account account, final File file, Listener<Bitmap> listener) {
        return runIOController(account, listener, new ControllerRunnable<Bitmap>() {
            @Override
            public Bitmap run(Controller controller) {
                checkPicture(file);
                // Recycling the returned bitmap is left to the caller.
                return decodeUpright(file, readDegree(file));
            }
        });
    }

    /**
     * Saves the bitmap into the image process directory under the name (JPEG, or PNG for a
     * ".png" name); isRecycle recycles the bitmap afterwards.
     */
    public Controller savePicToFile(final Account account, final String name, final Bitmap bitmap, final boolean isRecycle,
            Listener<File> listener) {
        return runIOController(account, listener, new ControllerRunnable<File>() {
            @Override
            public File run(Controller controller) {
                // name is used as given, so saving twice with one name overwrites the earlier
                // file.
                File file = new File(account.getFileStoreManager().getImageProcessCacheDir(), name);
                try {
                    BitmapUtils.saveBitmap(file, bitmap);
                    return file;
                } catch (IOException e) {
                    // The IOException is replaced by a message for the user, and its detail is not
                    // kept.
                    throw new ClientException(PetStringUtil.getString(R.string.picture_save_fail));
                } finally {
                    // In finally, so isRecycle frees the bitmap even when saving failed.
                    if (isRecycle) {
                        bitmap.recycle();
                    }
                }
            }
        });
    }

    /** Saves the bitmap as a JPEG of the quality into the tmp directory; null when that fails. */
    public File savePicToTmpDirSync(Account account, Bitmap bitmap, int quality) {
        // nanoTime gives each call its own name, so tmp copies don't overwrite one another.
        File file = new File(account.getFileStoreManager().getTmpDir(), System.nanoTime() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // compress returning false gives null instead of the file.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out) ? file : null;
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A failure to open or close the stream also gives null, so callers check for null
            // rather than catch.
            return null;
        }
    }

    /** Downloads the picture once; later calls give the file already downloaded. */
    public Controller downloadPic(final Account account, final String url, Listener<File> listener) {
        return runCommandController(account, listener, new ControllerRunnable<File>() {
            @Override
            public File run(Controller controller) {
                // The file lands in the account's download directory, or an earlier download of
                // the same URL is reused.
                return downloadPicSync(account, url);
            }
        });
    }

    public Controller downloadPicToBitmap(final Account account, final String url, Listener<Bitmap> listener) {
        return runCommandController(account, listener, new ControllerRunnable<Bitmap>() {
            @Override
            public Bitmap run(Controller controller) {
                File file = downloadPicSync(account, url);
                checkPicture(file);
                // checkPicture comes first, so a download that isn't a picture fails with
                // picture_load_fail.
                return BitmapUtils.decodeSampledBitmapFromFile(file, MAX_SIZE, MAX_SIZE);
            }
        });
    }

    /** The picture as a round one of a map marker's size (20 dp across). */
    public Controller downloadPicToCircularBitmap(final Account account, final String url, Listener<Bitmap> listener) {
        return runCommandController(account, listener, new ControllerRunnable<Bitmap>() {
            @Override
            public Bitmap run(Controller controller) {
                File file = downloadPicSync(account, url);
                checkPicture(file);
                Bitmap picture = BitmapUtils.decodeSampledBitmapFromFile(file, MAX_SIZE, MAX_SIZE);
                // The marker size in pixels for this screen.
                int size = ScreenUtils.dp2px(BaseApplication.app, 20);
                Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                BitmapShader shader = new BitmapShader(picture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Matrix matrix = new Matrix();
                // Scales the shorter side to size. For example, with size 60 px and a 1080×720
                // picture, scale is 60/720 ≈ 0.083 and the picture is drawn 90×60. The circle of
                // radius 30 at (30, 30) then shows its left 60 of 90 columns, since the shader
                // starts at the top-left corner.
                float scale = (float) size / Math.min(picture.getWidth(), picture.getHeight());
                matrix.setScale(scale, scale);
                shader.setLocalMatrix(matrix);
                paint.setShader(shader);
                // The circle fills the whole size×size bitmap, and the corners outside it stay
                // transparent in ARGB_8888.
                new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
                return round;
            }
        });
    }

    /**
     * Saves a copy of the picture into the device's gallery (Pictures/Petstar) and tells the media
     * scanner; gives the copy's file URI.
     */
    public Controller savePicToSystem(final Account account, final String url, Listener<Uri> listener) {
        return runCommandController(account, listener, new ControllerRunnable<Uri>() {
            @Override
            public Uri run(Controller controller) {
                File file = downloadPicSync(account, url);
                checkPicture(file);
                // The Petstar folder under the public Pictures directory.
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Petstar");
                // The copy is named after the download's MD5 name plus ".jpg", so saving one URL
                // again writes the same copy.
                File picture = new File(dir, file.getName() + ".jpg");
                try {
                    org.apache.commons.io.FileUtils.copyFile(file, picture);
                } catch (IOException e) {
                    throw new ClientException(PetStringUtil.getString(R.string.picture_save_fail));
                }
                Uri uri = Uri.fromFile(picture);
                // Asks the media scanner to index the copy so it shows in the gallery.
                // sendBroadcast returns without waiting for the scan.
                BaseApplication.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                return uri;
            }
        });
    }

    /**
     * Downloads the picture into Universal Image Loader's disk cache, once, and gives its file
     * there.
     */
    public Controller downloadPicWithImageLoader(Account account, final String url, Listener<File> listener) {
        return runCommandController(account, listener, new ControllerRunnable<File>() {
            @Override
            public File run(Controller controller) {
                DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
                // A URL already in the disk cache as a readable file is given back without
                // downloading.
                File file = diskCache.get(url);
                if (FileUtils.checkFile(file)) {
                    return file;
                }
                try {
                    // The extra argument for the downloader is null.
                    InputStream in = new BaseImageDownloader(BaseApplication.app).getStream(url, null);
                    try {
                        // A false save becomes an IOException, so it ends in picture_download_fail
                        // like a network error.
                        if (!diskCache.save(url, in, null)) {
                            throw new IOException("not saved " + url);
                        }
                    } finally {
                        in.close();
                    }
                    // The file is looked up in the cache again after saving.
                    return diskCache.get(url);
                } catch (IOException e) {
                    throw new ClientException(PetStringUtil.getString(R.string.picture_download_fail));
                }
            }
        });
    }

    private File downloadPicSync(Account account, String url) {
        // The file name is the 32 hex digits of the URL's MD5, the same for every call with that
        // URL.
        File file = new File(account.getFileStoreManager().getDownloadDir(), md5(url));
        // A readable earlier download is reused without any request.
        if (FileUtils.checkFile(file)) {
            return file;
        }
        // each download writes its own file: the same picture may be asked for twice at once
        File tmpFile = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // An error status of 400 or above makes getInputStream throw an IOException, which
                // ends in picture_download_fail.
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(tmpFile);
                try {
                    IOUtils.copy(in, out);
                } finally {
                    in.close();
                    out.close();
                }
            } finally {
                connection.disconnect();
            }
            // If renameTo fails because another thread's rename already put a readable file there,
            // that file is returned instead of failing.
            if (!tmpFile.renameTo(file) && !FileUtils.checkFile(file)) {
                throw new IOException("rename " + tmpFile);
            }
            return file;
        } catch (IOException e) {
            // Any partial tmp file is deleted before the user-facing error is thrown.
            tmpFile.delete();
            throw new ClientException(PetStringUtil.getString(R.string.picture_download_fail));
        }
    }

    private void checkPicture(File file) {
        // A missing or unreadable file, or a size whose first value is zero or less, gives
        // picture_load_fail.
        if (!FileUtils.checkFile(file) || BitmapUtils.getBitmapSize(file)[0] <= 0) {
            throw new ClientException(PetStringUtil.getString(R.string.picture_load_fail));
        }
    }

    /** How far the photo is turned after its EXIF orientation: 0, 90, 180 or 270. */
    private int readDegree(File file) {
        try {
            // A file without the tag reads as ORIENTATION_NORMAL, which becomes 0.
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped, transposed and undefined orientations are not turned.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // Unreadable EXIF is treated as upright.
            return 0;
        }
    }

    private Bitmap decodeUpright(File file, int degree) {
        // Sampled toward MAX_SIZE before turning, so the rotation works on the smaller bitmap.
        Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(file, MAX_SIZE, MAX_SIZE);
        if (bitmap == null) {
            throw new ClientException(PetStringUtil.getString(R.string.picture_load_fail));
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // filter true smooths the turned pixels; width and height swap for 90 and 270.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may hand back its source, so the old bitmap is recycled only when a
        // different one came back, which keeps the returned bitmap usable.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // BigInteger with sign 1 reads the digest as positive, and %032x pads with leading
            // zeros so every name is 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Wraps any digest or encoding failure in a ClientException.
            throw new ClientException(e);
        }
    }

    private static class SingletonHolder {
        /**
         * Built on the first getInstance call, once, by class initialisation.
         */
        public static final PictureController INSTANCE = new PictureController();
    }
}
