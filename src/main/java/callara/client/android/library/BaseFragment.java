package callara.client.android.library;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.controller.core.Controller;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's fragments. Subclasses work in the onSafe* steps. onSafePostResume runs once,
 * after the first resume. onSafeVisibilityChanged tells when the fragment comes into or leaves the
 * user's view, and whether setUserVisibleHint (a pager page change) caused it. onSafeRelease runs
 * once, when the fragment is destroyed: it cancels the fragment's controllers and delayed work.
 */
public class BaseFragment extends Fragment {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Controller> mControllers = new ArrayList<Controller>();
    private View mRootView;
    private boolean isPostResumed;
    private boolean isHintPending;
    private boolean isReleased;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onSafeAttach(context);
    }

    public void onSafeAttach(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSafeCreate(savedInstanceState);
    }

    public void onSafeCreate(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = onSafeCreateView(inflater, container, savedInstanceState);
        return mRootView;
    }

    public View onSafeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onSafeViewCreated(view, savedInstanceState);
    }

    public void onSafeViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onSafeActivityCreated(savedInstanceState);
        onSafePostCreate();
    }

    public void onSafeActivityCreated(Bundle savedInstanceState) {
    }

    protected void onSafePostCreate() {
    }

    @Override
    public void onResume() {
        super.onResume();
        onSafeResume();
        if (!isPostResumed) {
            isPostResumed = true;
            onSafePostResume();
        }
        if (isVisibleToUser()) {
            onSafeVisibilityChanged(true, isHintPending);
        }
        isHintPending = false;
    }

    public void onSafeResume() {
    }

    protected void onSafePostResume() {
    }

    @Override
    public void onPause() {
        super.onPause();
        onSafePause();
        if (getUserVisibleHint() && !isHidden()) {
            onSafeVisibilityChanged(false, false);
        }
    }

    public void onSafePause() {
    }

    @Override
    public void onStop() {
        super.onStop();
        onSafeStop();
    }

    public void onSafeStop() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean changed = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            if (changed) {
                onSafeVisibilityChanged(isVisibleToUser, true);
            }
        } else {
            // told before the first resume: the resume passes it on
            isHintPending = isVisibleToUser;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed() && getUserVisibleHint()) {
            onSafeVisibilityChanged(!hidden, false);
        }
    }

    protected void onSafeVisibilityChanged(boolean visible, boolean fromSetUserVisibleHint) {
    }

    /**
     * Resumed, not hidden, and the current page (where it is a pager page).
     */
    public boolean isVisibleToUser() {
        return isResumed() && !isHidden() && getUserVisibleHint();
    }

    /**
     * Lets the fragment load what it is missing, when the user sees it.
     */
    public void checkData() {
        if (isVisibleToUser()) {
            onSafeCheckData();
        }
    }

    protected void onSafeCheckData() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onSafeActivityResult(requestCode, resultCode, data);
    }

    protected void onSafeActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onSafeDestroyView();
    }

    public void onSafeDestroyView() {
    }

    @Override
    public void onDestroy() {
        if (!isReleased) {
            isReleased = true;
            mHandler.removeCallbacksAndMessages(null);
            for (Controller controller : new ArrayList<Controller>(mControllers)) {
                controller.cancelController();
            }
            mControllers.clear();
            onSafeRelease();
        }
        onSafeDestroy();
        super.onDestroy();
    }

    protected void onSafeRelease() {
    }

    public void onSafeDestroy() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onSafeDetach();
    }

    public void onSafeDetach() {
    }

    public View getRootView() {
        return mRootView;
    }

    public Account getLoginAccount() {
        return AccountManager.getInstance().getLoginAccount();
    }

    /**
     * Keeps the controller so that it is cancelled with the fragment.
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

    /**
     * Runs on the main thread: now when called there, otherwise as soon as it is free.
     */
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    /**
     * Runs on the main thread after the delay, unless the fragment is released first.
     */
    public void runOnUiThread(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }
}
