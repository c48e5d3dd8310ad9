/*
 * Builds the pets' animation set lazily on the first start and keeps it for later starts. stop()
 * cancels the set and puts both views back. release() also drops the listeners, the set and the
 * views.
 */
package callara.client.android.petstar.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * The welcome screen's pets: the first one sways, the second one hops, both without end until
 * stopped.
 */
public class WelcomePetAnim {

    private ImageView mPetOne;
    private ImageView mPetTwo;
    private AnimatorSet mAnimatorSet;

    public WelcomePetAnim(ImageView petOne, ImageView petTwo) {
        mPetOne = petOne;
        mPetTwo = petTwo;
    }

    public void start() {
        // The set is created once. Later calls reuse it, so repeated starts add no animators.
        if (mAnimatorSet == null) {
            ObjectAnimator sway = ObjectAnimator.ofFloat(mPetOne, "rotation", -8f, 8f);
            // The hop height is 12 dp turned into pixels. At density 3 the pet rises 36 px.
            ObjectAnimator hop = ObjectAnimator.ofFloat(mPetTwo, "translationY", 0f, -mPetTwo.getResources().getDisplayMetrics().density * 12);
            for (ObjectAnimator animator : new ObjectAnimator[]{sway, hop}) {
                // INFINITE with REVERSE makes each pet go back and forth until it is cancelled.
                // For example, the sway runs -8° to 8° and back, 900 ms each way.
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.REVERSE);
            }
            sway.setDuration(900);
            hop.setDuration(600);
            mAnimatorSet = new AnimatorSet();
            mAnimatorSet.playTogether(sway, hop);
        }
        // A set that is already running is not restarted, so calling start twice does not reset
        // the motion.
        if (!mAnimatorSet.isStarted()) {
            mAnimatorSet.start();
        }
    }

    /**
     * Stops and puts both pets back in place.
     */
    public void stop() {
        // If start was never called there is nothing to cancel, and the views are left as they
        // are.
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            mPetOne.setRotation(0f);
            mPetTwo.setTranslationY(0f);
        }
    }

    /**
     * Once release has run, stop finds no set and does nothing.
     */
    public void release() {
        stop();
        if (mAnimatorSet != null) {
            for (Animator animator : mAnimatorSet.getChildAnimations()) {
                animator.removeAllListeners();
            }
            mAnimatorSet = null;
        }
        mPetOne = null;
        mPetTwo = null;
    }
}
