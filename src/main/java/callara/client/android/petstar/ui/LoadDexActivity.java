package callara.client.android.petstar.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import callara.client.android.library.BaseApplication;
import callara.client.android.petstar.ProxyApplication;
import callara.client.android.petstar.R;
import callara.client.android.utils.executor.AsyncExecutor;

/**
 * Shown in the ":mini" process while the first start after an install or upgrade optimises the
 * extra dex files (below Lollipop). It installs them, marks the work as done, which lets the
 * waiting main process go on, and closes.
 */
public class LoadDexActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_dex);
        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MultiDex.install(getApplication());
                ((ProxyApplication) BaseApplication.appLike).installFinish(getApplication());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // the main process waits for this screen's work
    }
}
