// Stand-in for Qiniu's UpCancellationSignal (Qiniu's cloud can't be had): asked while uploading
// whether to stop.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
