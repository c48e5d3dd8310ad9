package callara.client.android.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's activity stack (registered as lifecycle callbacks by BaseApplication) and closes
 * parts of it. The last element is the top activity.
 */
public class ActivitiesHelper implements Application.ActivityLifecycleCallbacks {

    private final List<Activity> mActivities = new ArrayList<Activity>();
    private int mStartedCount;

    private ActivitiesHelper() {
    }

    public static ActivitiesHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static final ActivitiesHelper INSTANCE = new ActivitiesHelper();
    }

    public synchronized Activity getTopActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /**
     * The activity just below the top one, or null.
     */
    public synchronized Activity getSecondActivity() {
        return mActivities.size() < 2 ? null : mActivities.get(mActivities.size() - 2);
    }

    /**
     * The topmost activity of this class, or null.
     */
    public synchronized Activity getTopTargetActivity(Class<? extends Activity> clz) {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            if (mActivities.get(i).getClass() == clz) {
                return mActivities.get(i);
            }
        }
        return null;
    }

    /**
     * Finishes every activity above the target.
     */
    public synchronized void closeToTarget(Activity target) {
        int index = mActivities.indexOf(target);
        if (index >= 0) {
            for (Activity activity : new ArrayList<Activity>(mActivities.subList(index + 1, mActivities.size()))) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every activity that is not of this class.
     */
    public synchronized void closeExcept(Class<? extends Activity> clz) {
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            if (activity.getClass() != clz) {
                activity.finish();
            }
        }
    }

    public synchronized void closeAll() {
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            activity.finish();
        }
    }

    /**
     * True while no activity of the app is started (the app is in the background).
     */
    public synchronized boolean isBackground() {
        return mStartedCount <= 0;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        mStartedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        mStartedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }
}
