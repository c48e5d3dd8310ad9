// Stand-in for Qiniu's UploadOptions (Qiniu's cloud can't be had): per-upload options.
package com.qiniu.android.storage;

import java.util.Map;

public class UploadOptions {
    public final String mimeType;
    public final UpProgressHandler progressHandler;
    public final UpCancellationSignal cancellationSignal;

    /**
     * @param params   custom "x:" form fields (not sent here)
     * @param checkCrc whether the server checks the file's CRC32 (the server stand-in does not)
     */
    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
            UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.mimeType = mimeType == null ? "application/octet-stream" : mimeType;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
