// Stand-in for Tinker's TinkerInstaller (the SDK can't be had): sets up Tinker with the app's
// reporters, listener, result service and patch processors, and takes received patch files.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerInstaller {

    public static Tinker install(ApplicationLike applicationLike, LoadReporter loadReporter, PatchReporter patchReporter,
            PatchListener listener, Class<? extends AbstractResultService> resultServiceClass,
            AbstractPatch upgradePatchProcessor, AbstractPatch repairPatchProcessor) {
        Tinker tinker = new Tinker(applicationLike.getApplication(), applicationLike.getTinkerFlags(), loadReporter,
                patchReporter, listener, resultServiceClass, upgradePatchProcessor, repairPatchProcessor);
        Tinker.create(tinker);
        return tinker;
    }

    /**
     * Passes a downloaded patch file to the patch listener, which checks it and runs the patch.
     */
    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        Tinker.with(context).getPatchListener().onPatchReceived(patchLocation, true);
    }
}
