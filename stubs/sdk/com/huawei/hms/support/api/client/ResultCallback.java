// Stand-in for HMS's ResultCallback (Huawei's push service can't be had).
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
