// Stand-in for Tinker's PatchResult (the SDK can't be had): how a patch run ended.
package com.tencent.tinker.lib.service;

import java.io.Serializable;

public class PatchResult implements Serializable {
    public boolean isSuccess;
    public boolean isUpgradePatch;
    public String rawPatchFilePath;
    public long costTime;
}
