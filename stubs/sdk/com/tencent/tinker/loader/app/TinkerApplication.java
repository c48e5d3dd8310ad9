// Stand-in for Tinker's TinkerApplication (the SDK can't be had): the Application the manifest
// names. It builds the app's ApplicationLike delegate by reflection through its 9-argument
// constructor and forwards the lifecycle to it. Patches are not loaded here.
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemClock;

import java.lang.reflect.Constructor;

public abstract class TinkerApplication extends Application {

    private final int mTinkerFlags;
    private final String mDelegateClassName;
    private final boolean mTinkerLoadVerifyFlag;

    private ApplicationLike mDelegate;

    /**
     * @param loaderClassName the class that would load an installed patch; no patch is loaded by
     *                        this stand-in, so it is not used
     */
    protected TinkerApplication(int tinkerFlags, String delegateClassName, String loaderClassName, boolean tinkerLoadVerifyFlag) {
        mTinkerFlags = tinkerFlags;
        mDelegateClassName = delegateClassName;
        mTinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        long startElapsedTime = SystemClock.elapsedRealtime();
        long startMillisTime = System.currentTimeMillis();
        mDelegate = createDelegate(startElapsedTime, startMillisTime);
        mDelegate.onBaseContextAttached(base);
    }

    private ApplicationLike createDelegate(long startElapsedTime, long startMillisTime) {
        try {
            Class<?> delegateClass = Class.forName(mDelegateClassName, false, getClassLoader());
            Constructor<?> constructor = delegateClass.getConstructor(Application.class, int.class, boolean.class,
                    long.class, long.class, Intent.class, Resources[].class, ClassLoader[].class, AssetManager[].class);
            // The loader's result intent and the patched resources, class loader and assets: empty,
            // since nothing was loaded.
            return (ApplicationLike) constructor.newInstance(this, mTinkerFlags, mTinkerLoadVerifyFlag,
                    startElapsedTime, startMillisTime, new Intent(),
                    new Resources[1], new ClassLoader[1], new AssetManager[1]);
        } catch (Exception e) {
            throw new IllegalStateException("createDelegate failed: " + mDelegateClassName, e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDelegate.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        mDelegate.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mDelegate.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        mDelegate.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDelegate.onConfigurationChanged(newConfig);
    }
}
