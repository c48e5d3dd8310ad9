/*
 * Builds one 800 ms AnimatorSet up front, and each start() replays it. The button, its shadow and
 * the CircleShadowView run side by side. When the set ends, the shadow and rings are cleared
 * first, and only then does the caller's listener run.
 */
package callara.client.android.petstar.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.widget.ImageView;

/**
 * A Me tab guide: the button swells and settles, its shadow shows meanwhile and the circle's rings
 * spread behind it; the listener hears the end.
 */
public class MeGuideAnimationUtils {

    private final AnimatorSet mAnimatorSet = new AnimatorSet();

    public MeGuideAnimationUtils(ImageView button, final ImageView buttonShadow, final CircleShadowView circle,
            AnimatorListenerAdapter listener) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(button, "scaleX", 1f, 1.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(button, "scaleY", 1f, 1.3f, 1f);
        ObjectAnimator shadow = ObjectAnimator.ofFloat(buttonShadow, "alpha", 0f, 1f, 0f);
        // "progress" drives CircleShadowView.setProgress, so the rings grow from nothing to the
        // view's edge while they fade.
        ObjectAnimator rings = ObjectAnimator.ofFloat(circle, "progress", 0f, 1f);
        mAnimatorSet.playTogether(scaleX, scaleY, shadow, rings);
        // The one duration applies to all four animators. The button peaks at 1.3x halfway through
        // and ends back at 1x.
        mAnimatorSet.setDuration(800);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            // At progress 1 the rings are already fully faded, but setting progress back to 0
            // makes onDraw skip them entirely. This also runs when the set is cancelled.
            @Override
            public void onAnimationEnd(Animator animation) {
                circle.setProgress(0);
                buttonShadow.setAlpha(0f);
            }
        });
        // This listener is added after the reset listener, so the caller sees the views already
        // cleared.
        mAnimatorSet.addListener(listener);
    }

    public void start() {
        mAnimatorSet.start();
    }
}
