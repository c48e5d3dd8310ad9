// Stand-in for Tinker's DefaultLoadReporter (the SDK can't be had): logs what it is told.
package com.tencent.tinker.lib.reporter;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class DefaultLoadReporter implements LoadReporter {
    private static final String TAG = "Tinker.DefaultLoadReporter";

    protected final Context mContext;

    public DefaultLoadReporter(Context context) {
        mContext = context;
    }

    @Override
    public void onLoadPatchListenerReceiveFail(File patchFile, int errorCode, boolean isUpgrade) {
        Log.i(TAG, "patch listener receive fail: " + patchFile.getAbsolutePath() + ", code: " + errorCode + ", upgrade: " + isUpgrade);
    }
}
