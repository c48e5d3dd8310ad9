// Stand-in for Qiniu's UpCompletionHandler (Qiniu's cloud can't be had): told how an upload ended,
// with the storage server's JSON answer ({"key", "hash"}) or null.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
