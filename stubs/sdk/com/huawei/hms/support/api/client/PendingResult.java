// Stand-in for HMS's PendingResult (Huawei's push service can't be had): a result, handed to the
// callback when it is set.
package com.huawei.hms.support.api.client;

public class PendingResult<R> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(mResult);
    }
}
