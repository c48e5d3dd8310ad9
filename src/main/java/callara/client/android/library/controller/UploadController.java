/*
 * Uploads a local file to Qiniu cloud storage for an account and reports the result through a
 * Controller's listener callbacks. uploadFile starts the controller and returns it at once. On a
 * background HTTP thread it then shrinks large images, fetches an upload token and file id, and
 * hands the file to Qiniu's UploadManager. The completion handler delivers the file and URL or an
 * error. With a positive progress key, progress goes to the listener in throttled steps. Progress
 * is also recorded per key in a concurrent map read by getUploadFileProgress, and each ending path
 * removes the entry.
 */
package callara.client.android.library.controller;

import android.graphics.Bitmap;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import callara.client.android.exception.ClientException;
import callara.client.android.library.account.Account;
import callara.client.android.library.bean.GetUploadTokenBean;
import callara.client.android.library.bean.UploadFileResultBean;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.controller.core.ProgressListener;
import callara.client.android.library.exception.HttpExceptionFilter;
import callara.client.android.library.store.remote.HttpBusinessStore;
import callara.client.android.utils.BitmapUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class UploadController extends BaseControllers {
    /**
     * The type is passed to the token request. Only TYPE_IMAGE also triggers downscaling before
     * upload.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIOCE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_LOG = 9;

    /**
     * The service type is passed through unchanged to the upload token request.
     */
    public static final int SERVICE_TYPE_COMMON = 0;
    public static final int SERVICE_TYPE_MESSAGE = 1;
    public static final int SERVICE_TYPE_SHARE = 2;

    public static UploadController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private UploadController() {
    }

    /**
     * Fraction uploaded per caller-chosen key, written only by the Qiniu progress callback once
     * progress passes 0.05. The concurrent map lets callers read while uploads update it.
     */
    private final Map<Long, Float> mFileUploadProgress = new ConcurrentHashMap<Long, Float>();

    /**
     * Returns -1 when the key has no entry: before the upload passes 5%, after it has finished or
     * failed, or for a key never used.
     */
    public float getUploadFileProgress(long uploadProgressKey){
        Float uploadProgress =   mFileUploadProgress.get(uploadProgressKey);
        return uploadProgress ==null?-1f: uploadProgress;
    }

    /**
     * Uses key 0 and no progress listener, so progress is never reported and the progress map is
     * never touched.
     */
    public Controller uploadFile(final Account account, final int type, final int serviceType, final String filePath,
            final Listener<UploadFileResultBean> listener) {
        return uploadFile(account, type, serviceType, filePath, 0, listener, null);
    }

    /**
     * The returned controller is already started. Results and errors arrive later through its
     * listener, and the tag from controller.getTag() goes with the token request.
     */
    public Controller uploadFile(final Account account, final int type, final int serviceType, final String filePath,
            final long uploadProgressKey,
            final Listener<UploadFileResultBean> listener,
            final ProgressListener progressListener) {
        final Controller controller = new Controller(account, listener, progressListener);
        callStart(controller);
        // Throttles progress: a value is forwarded only when it reaches the threshold, and the
        // threshold then moves 0.02 past it. Example: 0.40 is forwarded and the threshold becomes
        // 0.42, so 0.41 is dropped and 0.43 is forwarded. A value of exactly 1 is always
        // forwarded.
        final ProgressListener proxyProgressListener = new ProgressListener() {
            private float progressThreshold = 0;

            @Override
            public void onProgress(Controller controller, float progress) {
                if (progress >= progressThreshold || progress == 1) {
                    progressThreshold = progress + 0.02f;
                    callProgress(controller, progressListener, progress);
                }
            }
        };
        // Fixed early steps of 0.01, 0.03 and 0.05 mark start, file ready and token received,
        // before Qiniu reports real progress.
        if (uploadProgressKey > 0) {
            callProgress(controller, proxyProgressListener, 0.01f);
        }
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    File fileToUpload;
                    if (type == TYPE_IMAGE) {
                        fileToUpload = getSampleImageFile(account, filePath);
                    } else {
                        fileToUpload = new File(filePath);
                    }
                    final File file = fileToUpload;
                    if (uploadProgressKey > 0) {
                        callProgress(controller, proxyProgressListener, 0.03f);
                    }
                    // This token call is synchronous. If it or the image step throws, the catch
                    // blocks below remove the progress entry and report the error.
                    final GetUploadTokenBean uploadTokenBean = account.getHttpStoreManager()
                            .getStore(HttpBusinessStore.class)
                            .getUploadToken(controller.getTag(), type, serviceType);
                    if (uploadProgressKey > 0) {
                        callProgress(controller, proxyProgressListener, 0.05f);
                    }
                    // Qiniu makes at most one retry of a failed request before calling the
                    // completion handler.
                    Configuration config = new Configuration.Builder()
                            .retryMax(1)
                            .build();
                    UploadManager uploadManager = new UploadManager(config);
                    UploadOptions uploadOptions;
                    if (uploadProgressKey > 0) {
                        // The constructor arguments are params, MIME type, CRC check, progress
                        // handler and cancellation signal. CRC checking is on and there is no
                        // cancellation.
                        uploadOptions = new UploadOptions(null, null, true, new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                // Only values above 0.05 are used, so Qiniu's progress never drops
                                // below the fixed 0.05 step already reported.
                                if (percent > 0.05f) {
                                    if (uploadProgressKey > 0) {
                                        mFileUploadProgress.put(uploadProgressKey, (float)percent);
                                    }
                                    callProgress(controller, proxyProgressListener, (float)percent);
                                }
                            }
                        }, null);
                    } else {
                        uploadOptions = new UploadOptions(null, null, true, null, null);
                    }
                    // put returns immediately. The upload's own success or failure arrives only in
                    // complete, not in the catch blocks below.
                    uploadManager.put(file, uploadTokenBean.fileId, uploadTokenBean.token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // an upload whose hash matches this one is treated as a failure
                            if (info.isOK() && (!"Fto5o-5ea0sNMlW_75VgGJCv2AcJ".toLowerCase().equals(response.optString("hash").toLowerCase()))) {
                                // The entry is removed on both outcomes, so getUploadFileProgress
                                // returns -1 once the upload ends.
                                if (uploadProgressKey > 0) {
                                    mFileUploadProgress.remove(uploadProgressKey);
                                }
                                // The result carries the file actually sent, which may be the
                                // resized temporary copy, and the URL given with the token rather
                                // than anything from Qiniu's response.
                                UploadFileResultBean resultBean = new UploadFileResultBean();
                                resultBean.uploadFile = file;
                                resultBean.url = uploadTokenBean.url;
                                callNext(controller, resultBean);
                                callComplete(controller);
                            } else {
                                if (uploadProgressKey > 0) {
                                    mFileUploadProgress.remove(uploadProgressKey);
                                }
                                // Every Qiniu failure maps to the same default HTTP exception, and
                                // the ResponseInfo details are discarded.
                                callError(controller, HttpExceptionFilter.getInstance().getDefaultHttpException());
                            }
                        }
                    }, uploadOptions);
                } catch (ClientException e) {
                    if (uploadProgressKey > 0) {
                        mFileUploadProgress.remove(uploadProgressKey);
                    }
                    callError(controller, e);
                } catch (Exception e) {
                    if (uploadProgressKey > 0) {
                        mFileUploadProgress.remove(uploadProgressKey);
                    }
                    callError(controller, new ClientException(e));
                }
            }
        });
        return controller;
    }

    /**
     * Reads the image size without decoding the pixels. If either side exceeds 1080, it decodes a
     * sampled bitmap within 1080x1080 and saves it at quality 100 to the account's temp directory.
     * Example: 4000x3000 is resized, while 1080x800 is returned unchanged. If decoding or saving
     * gives null, the original file is used.
     */
    private File getSampleImageFile(Account account, String imageFilePath) {
        File file = new File(imageFilePath);
        int[] wh = BitmapUtils.getBitmapSize(file);
        if (wh[0] > 1080 || wh[1] > 1080) {
            Bitmap bmp = BitmapUtils.decodeSampledBitmapFromFile(file, 1080, 1080);
            try {
                if (bmp != null && !bmp.isRecycled()) {
                    File newFile = PictureController.getInstance().savePicToTmpDirSync(account, bmp, 100);
                    if (newFile != null) {
                        file = newFile;
                    }
                }
            } finally {
                // The bitmap is recycled in finally, whether or not saving succeeded, because its
                // pixels are no longer needed once written to the file.
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
        return file;
    }

    private static class SingletonHolder {
        public static final UploadController INSTANCE = new UploadController();
    }
}
