// Stand-in for the LINE SDK's LineSdkContext (LINE's service can't be had): the login and the API
// client, sharing the signed-in identity.
package jp.line.android.sdk;

import android.content.Context;

import jp.line.android.sdk.api.ApiClient;
import jp.line.android.sdk.login.LineAuthManager;

public class LineSdkContext {

    private final LineAuthManager mAuthManager;
    private final ApiClient mApiClient;

    LineSdkContext(Context context) {
        mAuthManager = new LineAuthManager(context);
        mApiClient = new ApiClient(mAuthManager);
    }

    public LineAuthManager getAuthManager() {
        return mAuthManager;
    }

    public ApiClient getApiClient() {
        return mApiClient;
    }
}
