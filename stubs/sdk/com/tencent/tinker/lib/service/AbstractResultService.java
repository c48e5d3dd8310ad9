// Stand-in for Tinker's AbstractResultService (the SDK can't be had): the app's service that is
// started with the PatchResult of each patch run and handles it in onPatchResult.
package com.tencent.tinker.lib.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class AbstractResultService extends IntentService {
    private static final String RESULT_EXTRA = "result_extra";

    public AbstractResultService() {
        super(AbstractResultService.class.getSimpleName());
    }

    public static void runResultService(Context context, PatchResult result, Class<? extends AbstractResultService> resultServiceClass) {
        Intent intent = new Intent(context, resultServiceClass);
        intent.putExtra(RESULT_EXTRA, result);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onPatchResult((PatchResult) intent.getSerializableExtra(RESULT_EXTRA));
        }
    }

    public abstract void onPatchResult(PatchResult result);
}
