/*
 * Extends Tinker's default load reporter. When a received patch file is refused, Tinker's default
 * handling still runs, and then the file's name and Tinker's error code go to the app's error log.
 */
package callara.client.android.petstar.tinker;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;

import callara.client.android.library.utils.ExceptionLogUtils;

import java.io.File;

/**
 * Reports a received patch file that Tinker refused to the app's error log.
 */
public class TinkerLoadReporter extends DefaultLoadReporter {

    public TinkerLoadReporter(Context context) {
        super(context);
    }

    @Override
    public void onLoadPatchListenerReceiveFail(File patchFile, int errorCode, boolean isUpgrade) {
        // Calling super first keeps Tinker's own handling of the refusal.
        super.onLoadPatchListenerReceiveFail(patchFile, errorCode, isUpgrade);
        ExceptionLogUtils.postCatchedException("Tinker", "patch " + patchFile.getName() + " refused: " + errorCode);
    }
}
