// Stand-in for Tinker's ApplicationLike (the SDK can't be had): the app's real application code,
// built and driven by TinkerApplication, which it reaches through getApplication().
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;

public abstract class ApplicationLike {

    private final Application mApplication;
    private final int mTinkerFlags;

    /**
     * The form TinkerApplication calls by reflection. The last four arguments are what the patch
     * loader reports; none is loaded here.
     */
    public ApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
            long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent,
            Resources[] resources, ClassLoader[] classLoader, AssetManager[] assetManager) {
        mApplication = application;
        mTinkerFlags = tinkerFlags;
    }

    public Application getApplication() {
        return mApplication;
    }

    public int getTinkerFlags() {
        return mTinkerFlags;
    }

    public abstract void onBaseContextAttached(Context base);

    public abstract void onCreate();

    public abstract void onTerminate();

    public abstract void onLowMemory();

    public abstract void onTrimMemory(int level);

    public abstract void onConfigurationChanged(Configuration newConfig);
}
