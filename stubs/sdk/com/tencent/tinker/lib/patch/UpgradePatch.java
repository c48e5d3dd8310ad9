// Stand-in for Tinker's UpgradePatch (the SDK can't be had): records a new patch file as the
// installed patch when it can be read.
package com.tencent.tinker.lib.patch;

import android.content.Context;

import com.tencent.tinker.lib.service.PatchResult;

import java.io.File;

public class UpgradePatch extends AbstractPatch {

    @Override
    public boolean tryPatch(Context context, String tempPatchPath, PatchResult patchResult) {
        File patchFile = new File(tempPatchPath);
        if (!patchFile.isFile() || !patchFile.canRead()) {
            return false;
        }
        return getPatchInfo(context).edit().putString(KEY_PATCH_PATH, patchFile.getAbsolutePath()).commit();
    }
}
