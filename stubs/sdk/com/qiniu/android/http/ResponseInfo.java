// Stand-in for Qiniu's ResponseInfo (Qiniu's cloud can't be had): how an upload request ended.
package com.qiniu.android.http;

public class ResponseInfo {
    /** The request could not be sent or its answer not read. */
    public static final int NetworkError = -1;
    public static final int Cancelled = -2;
    public static final int InvalidToken = -5;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    public boolean isServerError() {
        return statusCode >= 500 || statusCode == NetworkError;
    }
}
