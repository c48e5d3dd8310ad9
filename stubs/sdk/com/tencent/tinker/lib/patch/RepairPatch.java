// Stand-in for Tinker's RepairPatch (the SDK can't be had): repairs the installed patch, which
// succeeds when the given file is the recorded patch and can still be read.
package com.tencent.tinker.lib.patch;

import android.content.Context;

import com.tencent.tinker.lib.service.PatchResult;

import java.io.File;

public class RepairPatch extends AbstractPatch {

    @Override
    public boolean tryPatch(Context context, String tempPatchPath, PatchResult patchResult) {
        File patchFile = new File(tempPatchPath);
        return patchFile.canRead()
                && patchFile.getAbsolutePath().equals(getPatchInfo(context).getString(KEY_PATCH_PATH, null));
    }
}
