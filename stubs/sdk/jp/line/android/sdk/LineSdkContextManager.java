// Stand-in for the LINE SDK's LineSdkContextManager (LINE's login service can't be had): holds
// the SDK context, set up once with the app's context.
package jp.line.android.sdk;

import android.content.Context;

public class LineSdkContextManager {

    private static LineSdkContext sSdkContext;

    private static Context sContext;

    /** Set up once per app context. */
    public static synchronized void initialize(Context context) {
        if (sContext != context.getApplicationContext()) {
            sContext = context.getApplicationContext();
            sSdkContext = new LineSdkContext(sContext);
        }
    }

    public static synchronized LineSdkContext getSdkContext() {
        return sSdkContext;
    }
}
