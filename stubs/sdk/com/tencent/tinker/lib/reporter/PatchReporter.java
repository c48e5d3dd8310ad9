// Stand-in for Tinker's PatchReporter (the SDK can't be had): told how a patch run ended.
package com.tencent.tinker.lib.reporter;

import java.io.File;

public interface PatchReporter {
    void onPatchResult(File patchFile, boolean success, long cost, boolean isUpgradePatch);
}
