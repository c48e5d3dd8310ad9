/*
 * Drives several health charts from one animator. Listeners are added first; startAnim then runs a
 * 600 ms animation from 0 to 1 and hands each frame's value to every listener. removeAllListener
 * cancels the animation and drops the listeners.
 */
package callara.client.android.petstar.ui.hardware.beibei;

import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Grows the health charts together: each started animation runs their progress from 0 to 1.
 */
public class HealthAnimController {
    private static final long DURATION = 600;

    public interface AnimListener {
        void onAnimUpdate(float progress);
    }

    private final List<AnimListener> mListeners = new ArrayList<AnimListener>();
    private ValueAnimator mAnimator;

    public void addListener(AnimListener listener) {
        mListeners.add(listener);
    }

    public void startAnim() {
        // A restart cancels the animation still running, so listeners never get two progress
        // streams at once; the new run starts again from 0.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0, 1).setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (AnimListener listener : mListeners) {
                    // ofFloat makes getAnimatedValue a Float, and every listener gets the same
                    // value for a frame.
                    listener.onAnimUpdate((Float) animation.getAnimatedValue());
                }
            }
        });
        mAnimator.start();
    }

    public void removeAllListener() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mListeners.clear();
    }
}
