// Stand-in for Tinker's DefaultPatchListener (the SDK can't be had): checks a received patch file
// (Tinker enabled, the file exists and is readable), then runs the patch; a failed check goes to
// the load reporter.
package com.tencent.tinker.lib.listener;

import android.content.Context;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import java.io.File;

public class DefaultPatchListener implements PatchListener {

    protected final Context mContext;

    public DefaultPatchListener(Context context) {
        mContext = context;
    }

    @Override
    public int onPatchReceived(String path, boolean isUpgrade) {
        int returnCode = patchCheck(path, isUpgrade);
        Tinker tinker = Tinker.with(mContext);
        if (returnCode == ShareConstants.ERROR_PATCH_OK) {
            tinker.runPatch(path, isUpgrade);
        } else {
            tinker.getLoadReporter().onLoadPatchListenerReceiveFail(new File(path), returnCode, isUpgrade);
        }
        return returnCode;
    }

    protected int patchCheck(String path, boolean isUpgrade) {
        if (!Tinker.with(mContext).isTinkerEnabled()) {
            return ShareConstants.ERROR_PATCH_DISABLE;
        }
        File file = new File(path);
        if (!file.isFile() || !file.canRead() || file.length() == 0) {
            return ShareConstants.ERROR_PATCH_NOTEXIST;
        }
        return ShareConstants.ERROR_PATCH_OK;
    }
}
