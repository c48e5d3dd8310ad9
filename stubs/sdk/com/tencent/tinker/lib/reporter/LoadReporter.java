// Stand-in for Tinker's LoadReporter (the SDK can't be had): told when a received patch file
// fails the patch listener's check.
package com.tencent.tinker.lib.reporter;

import java.io.File;

public interface LoadReporter {
    void onLoadPatchListenerReceiveFail(File patchFile, int errorCode, boolean isUpgrade);
}
