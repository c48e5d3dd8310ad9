// Stand-in for Tinker's Tinker (the SDK can't be had): what TinkerInstaller.install set up, and
// the patch run that Tinker's patch service does. A patch is checked and recorded, not loaded.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import java.io.File;

/**
 * runPatch does all of its work on the calling thread and in the calling process, where Tinker
 * hands a patch to its patch service in a separate process. Calling with before install throws
 * IllegalStateException, where Tinker throws its own TinkerRuntimeException.
 */
public class Tinker {

    private static Tinker sInstance;

    private final Context mContext;
    private final int mTinkerFlags;
    private final LoadReporter mLoadReporter;
    private final PatchReporter mPatchReporter;
    private final PatchListener mPatchListener;
    private final Class<? extends AbstractResultService> mResultServiceClass;
    private final AbstractPatch mUpgradePatch;
    private final AbstractPatch mRepairPatch;

    Tinker(Context context, int tinkerFlags, LoadReporter loadReporter, PatchReporter patchReporter,
            PatchListener patchListener, Class<? extends AbstractResultService> resultServiceClass,
            AbstractPatch upgradePatch, AbstractPatch repairPatch) {
        mContext = context;
        mTinkerFlags = tinkerFlags;
        mLoadReporter = loadReporter;
        mPatchReporter = patchReporter;
        mPatchListener = patchListener;
        mResultServiceClass = resultServiceClass;
        mUpgradePatch = upgradePatch;
        mRepairPatch = repairPatch;
    }

    static synchronized void create(Tinker tinker) {
        sInstance = tinker;
    }

    public static synchronized Tinker with(Context context) {
        if (sInstance == null) {
            throw new IllegalStateException("you must install tinker before get tinker sInstance");
        }
        return sInstance;
    }

    public boolean isTinkerEnabled() {
        return mTinkerFlags != ShareConstants.TINKER_DISABLE;
    }

    public LoadReporter getLoadReporter() {
        return mLoadReporter;
    }


    public PatchListener getPatchListener() {
        return mPatchListener;
    }

    /**
     * Applies a checked patch file with the upgrade or the repair processor, reports the outcome
     * and hands the result to the app's result service.
     */
    public void runPatch(String patchPath, boolean isUpgrade) {
        long start = System.currentTimeMillis();
        PatchResult result = new PatchResult();
        result.rawPatchFilePath = patchPath;
        result.isUpgradePatch = isUpgrade;
        AbstractPatch processor = isUpgrade ? mUpgradePatch : mRepairPatch;
        result.isSuccess = processor.tryPatch(mContext, patchPath, result);
        result.costTime = System.currentTimeMillis() - start;
        mPatchReporter.onPatchResult(new File(patchPath), result.isSuccess, result.costTime, isUpgrade);
        AbstractResultService.runResultService(mContext, result, mResultServiceClass);
    }
}
