/*
 * Calls back on a map Circle in 32 timed steps, 80 ms apart, about 2.56 s in all, on whatever
 * thread runs it. Step 0 calls onStart, steps 1 to 30 call onNext with the step number, and step
 * 31 calls onComplete. removeCircle sets a stop flag and removes the circle, which ends the loop
 * before any later step.
 */
package callara.client.android.petstar.ui.hardware.beibei;

import com.amap.api.maps.model.Circle;

public class LocationAddCircleRunnable implements Runnable {
    public static final long TIME_INTERVAL = 80;
    public static final int COUNT = 32;
    private Circle mCircle;
    /**
     * volatile so that a stop set by removeCircle on another thread is seen by the loop thread.
     */
    private volatile boolean mIsStop;
    private OnAddCircleCallback mOnAddCircleCallback;

    public LocationAddCircleRunnable(Circle circle) {
        this.mCircle = circle;
    }

    public void setOnAddCircleCallback(OnAddCircleCallback onAddCircleCallback) {
        this.mOnAddCircleCallback = onAddCircleCallback;
    }

    /**
     * The flag is checked only between steps, so a run in the middle of a sleep finishes that
     * sleep and then exits without calling onComplete.
     */
    public void removeCircle() {
        mIsStop = true;
        if (mCircle != null) {
            mCircle.remove();
        }
    }

    private void runCricle() {
        int i = 0;
        // Example: with no stop, onStart fires at i=0, onNext at i=1 through 30, and onComplete at
        // i=31, each followed by an 80 ms sleep.
        while (i < COUNT && !mIsStop) {
            try {
                if (i == 0) {
                    if (mOnAddCircleCallback != null) {
                        mOnAddCircleCallback.onStart(mCircle);
                    }
                } else if (i == COUNT - 1) {
                    if (mOnAddCircleCallback != null) {
                        mOnAddCircleCallback.onComplete(mCircle);
                    }
                } else {
                    if (mOnAddCircleCallback != null) {
                        mOnAddCircleCallback.onNext(mCircle, i);
                    }
                }
                Thread.sleep(TIME_INTERVAL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            i++;
        }

    }

    @Override
    public void run() {
        runCricle();
    }

    public interface OnAddCircleCallback {

        void onStart(Circle circle);

        void onNext(Circle circle, int i);

        void onComplete(Circle circle);
    }
}
