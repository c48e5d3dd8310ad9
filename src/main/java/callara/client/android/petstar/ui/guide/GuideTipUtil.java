/*
 * Makes a tip view bob up and down: one endlessly reversing animator moves the view 8dp up and
 * back, and an attach-state listener on the same view cancels it on detach and starts it again on
 * a later attach.
 */
package callara.client.android.petstar.ui.guide;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Guide tips bob up and down until they are hidden.
 */
public class GuideTipUtil {

    public static void showAnimator(View tipView) {
        // The end offset is 8dp converted to pixels, negative so the view moves up; with a density
        // of 2.0 it runs from 0 to -16 px.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(tipView, "translationY", 0, -tipView.getResources().getDisplayMetrics().density * 8);
        animator.setDuration(600);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        tipView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The isStarted check keeps an attach from restarting an animator that is already
                // running.
                if (!animator.isStarted()) {
                    animator.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                animator.cancel();
            }
        });
    }
}
