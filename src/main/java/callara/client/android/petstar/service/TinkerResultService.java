package callara.client.android.petstar.service;

import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;

import callara.client.android.utils.LogUtils;

/**
 * Hears how each patch run ended. An installed patch takes effect at the next start of the app.
 */
public class TinkerResultService extends AbstractResultService {

    @Override
    public void onPatchResult(PatchResult result) {
        if (result != null) {
            LogUtils.d("Tinker", "patch " + result.rawPatchFilePath + (result.isSuccess ? " installed, used from the next start" : " not installed")
                    + " (" + result.costTime + " ms)");
        }
    }
}
