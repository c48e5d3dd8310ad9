// Stand-in for the LINE SDK's LineSdkContextManager (LINE's login service can't be had): holds
// the SDK context, set up once with the app's context.
package jp.line.android.sdk;

import android.content.Context;

public class LineSdkContextManager {

    private static LineSdkContext sSdkContext;

    public static synchronized void initialize(Context context) {
        if (sSdkContext == null) {
            sSdkContext = new LineSdkContext(context.getApplicationContext());
        }
    }

    public static synchronized LineSdkContext getSdkContext() {
        return sSdkContext;
    }
}
