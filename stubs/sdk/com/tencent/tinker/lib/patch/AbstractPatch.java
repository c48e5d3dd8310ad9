// Stand-in for Tinker's AbstractPatch (the SDK can't be had): applies a checked patch file. The
// applied patch is recorded in the "tinker_patch_info" preferences, to be loaded at the next
// start; this stand-in loads none.
package com.tencent.tinker.lib.patch;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tinker.lib.service.PatchResult;

public abstract class AbstractPatch {

    protected static final String PATCH_INFO = "tinker_patch_info";
    protected static final String KEY_PATCH_PATH = "patch_path";

    public abstract boolean tryPatch(Context context, String tempPatchPath, PatchResult patchResult);

    protected static SharedPreferences getPatchInfo(Context context) {
        return context.getSharedPreferences(PATCH_INFO, Context.MODE_PRIVATE);
    }
}
