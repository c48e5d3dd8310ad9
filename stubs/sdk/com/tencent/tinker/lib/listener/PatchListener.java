// Stand-in for Tinker's PatchListener (the SDK can't be had): takes a received patch file and
// answers a ShareConstants.ERROR_PATCH_* code.
package com.tencent.tinker.lib.listener;

public interface PatchListener {
    int onPatchReceived(String path, boolean isUpgrade);
}
