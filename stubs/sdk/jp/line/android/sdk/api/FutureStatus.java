// Stand-in for the LINE SDK's FutureStatus (LINE's service can't be had).
package jp.line.android.sdk.api;

public enum FutureStatus {
    PROCESSING, SUCCESS, FAILED, CANCELED
}
