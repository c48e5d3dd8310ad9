package callara.client.android.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.utils.executor.AsyncExecutor;
import callara.client.android.utils.executor.AsyncQueueExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens. Subclasses work in the onSafe* steps. onSafeRelease runs once, as
 * soon as the screen is finishing (or at the latest when it is destroyed): it cancels the
 * screen's controllers and its delayed work.
 */
public class BaseActivity extends FragmentActivity {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Controller> mControllers = new ArrayList<Controller>();
    private boolean isVisibleToUser;
    private boolean isReleased;
    private boolean isSafeCreated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android brought this screen back alone after the process died: start the app anew.
        if (savedInstanceState != null && BaseApplication.isNeedRestartMainActivityEvent()) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent != null) {
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
            finish();
            return;
        }
        isSafeCreated = true;
        onSafeCreate(savedInstanceState);
    }

    protected void onSafeCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!isFinishing()) {
            onSafePostCreate();
        }
    }

    protected void onSafePostCreate() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisibleToUser = true;
        onSafeResume();
        onSafeCheckData();
    }

    protected void onSafeResume() {
    }

    /**
     * Each time the screen comes to the front: load what is missing.
     */
    protected void onSafeCheckData() {
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        onSafePostResume();
    }

    protected void onSafePostResume() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisibleToUser = false;
        onSafePause();
        if (isFinishing()) {
            release();
        }
    }

    protected void onSafePause() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        onSafeStop();
    }

    protected void onSafeStop() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onSafeActivityResult(requestCode, resultCode, data);
    }

    protected void onSafeActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onDestroy() {
        if (isSafeCreated) {
            release();
            onSafeDestroy();
        }
        super.onDestroy();
    }

    protected void onSafeDestroy() {
    }

    private void release() {
        if (!isReleased) {
            isReleased = true;
            mHandler.removeCallbacksAndMessages(null);
            for (Controller controller : new ArrayList<Controller>(mControllers)) {
                controller.cancelController();
            }
            mControllers.clear();
            onSafeRelease();
        }
    }

    protected void onSafeRelease() {
    }

    /**
     * Keeps the controller so that it is cancelled with the screen.
     */
    public Controller registController(Controller controller) {
        if (controller != null) {
            mControllers.add(controller);
        }
        return controller;
    }

    public void cancelController(Controller controller) {
        if (controller != null) {
            controller.cancelController();
            mControllers.remove(controller);
        }
    }

    public Account getLoginAccount() {
        return AccountManager.getInstance().getLoginAccount();
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public boolean isDestroyedActivity() {
        return isReleased || isFinishing();
    }

    /**
     * True between resume and pause.
     */
    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }

    /**
     * Runs on the main thread after the delay, unless the screen is released first.
     */
    public void runOnUiThread(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Runs on the app's single background queue, in order.
     */
    public void runOnBackgroundThread(Runnable runnable) {
        AsyncQueueExecutor.getInstance().execute(runnable);
    }

    /**
     * Runs on the app's background pool.
     */
    public void runOnAsyncThread(Runnable runnable) {
        AsyncExecutor.getInstance().execute(runnable);
    }

    /**
     * Shows the fragment in the container under the tag, unless one with that tag is shown there
     * already (the screen's post-resume adds it again on each return).
     */
    public void addFragment(int containerViewId, Fragment fragment, String tag) {
        if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
            getSupportFragmentManager().beginTransaction().add(containerViewId, fragment, tag).commitAllowingStateLoss();
        }
    }
}
