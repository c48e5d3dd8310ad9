/*
 * Extends Tinker's default patch reporter. After each install attempt the default handling runs,
 * and a failed install also goes to the app's error log with the file's name and the milliseconds
 * spent.
 */
package callara.client.android.petstar.tinker;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;

import callara.client.android.library.utils.ExceptionLogUtils;

import java.io.File;

/**
 * Reports a patch that failed to install to the app's error log.
 */
public class TinkerPatchReporter extends DefaultPatchReporter {

    public TinkerPatchReporter(Context context) {
        super(context);
    }

    @Override
    public void onPatchResult(File patchFile, boolean success, long cost, boolean isUpgradePatch) {
        super.onPatchResult(patchFile, success, cost, isUpgradePatch);
        // Only failures are posted; a successful install is left to the default reporter alone.
        if (!success) {
            ExceptionLogUtils.postCatchedException("Tinker", "patch " + patchFile.getName() + " failed after " + cost + " ms");
        }
    }
}
