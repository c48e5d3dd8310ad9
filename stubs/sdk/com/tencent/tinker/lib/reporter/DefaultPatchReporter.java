// Stand-in for Tinker's DefaultPatchReporter (the SDK can't be had): logs what it is told.
package com.tencent.tinker.lib.reporter;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class DefaultPatchReporter implements PatchReporter {
    private static final String TAG = "Tinker.DefaultPatchReporter";

    protected final Context mContext;

    public DefaultPatchReporter(Context context) {
        mContext = context;
    }

    @Override
    public void onPatchResult(File patchFile, boolean success, long cost, boolean isUpgradePatch) {
        Log.i(TAG, "patch result: " + patchFile.getAbsolutePath() + ", success: " + success + ", cost: " + cost + "ms, upgrade: " + isUpgradePatch);
    }
}
