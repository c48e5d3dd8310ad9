/*
 * Builds the heart animations for share grid cells. getUnLikeAnim returns a set that the caller
 * must start, while showLikeAnim starts its own set at once. Both make their views visible for the
 * run and leave them INVISIBLE when it ends.
 */
package callara.client.android.petstar.ui.shares;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The like and unlike animations of the share grids.
 */
public class SharesUtil {

    /**
     * The two halves of the heart fall apart and fade over 1000 ms; the like view is disabled
     * until they are gone.
     */
    public static AnimatorSet getUnLikeAnim(final View heartLeft, final View heartRight, final View like, Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        // Each half turns 90 degrees outward (left to -90, right to +90), drops 80 pixels and
        // fades from alpha 0.8 to 0, all at the same time.
        set.playTogether(ObjectAnimator.ofFloat(heartLeft, "rotation", 0, -90), ObjectAnimator.ofFloat(heartLeft, "translationY", 0, 80),
                ObjectAnimator.ofFloat(heartLeft, "alpha", 0.8f, 0), ObjectAnimator.ofFloat(heartRight, "rotation", 0, 90),
                ObjectAnimator.ofFloat(heartRight, "translationY", 0, 80), ObjectAnimator.ofFloat(heartRight, "alpha", 0.8f, 0));
        set.setDuration(1000);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                heartLeft.setVisibility(View.VISIBLE);
                heartRight.setVisibility(View.VISIBLE);
                // A disabled view takes no clicks, so the like view cannot be tapped again during
                // the 1000 ms run; onAnimationEnd enables it again.
                like.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                heartLeft.setVisibility(View.INVISIBLE);
                heartRight.setVisibility(View.INVISIBLE);
                like.setEnabled(true);
            }
        });
        // The caller's listener is added after the built-in one, so its callbacks run after the
        // visibility and enabled changes.
        if (listener != null) {
            set.addListener(listener);
        }
        return set;
    }

    /** The view pops up and fades over 800 ms. */
    public static void showLikeAnim(final View view) {
        view.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        // The fade-out waits 500 ms and then lasts 300 ms, so the set ends at 800 ms; the scale-up
        // and fade-in fill the first 200 ms.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(300);
        fadeOut.setStartDelay(500);
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f).setDuration(200), ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f).setDuration(200),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(200), fadeOut);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        set.start();
    }
}
