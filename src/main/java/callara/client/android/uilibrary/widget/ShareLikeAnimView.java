/*
 * An image that stays invisible until starLikeAnim, which grows it from a fifth of its size while
 * it fades in, then fades it out again.
 */
package callara.client.android.uilibrary.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A heart that pops up and fades when the user likes.
 */
public class ShareLikeAnimView extends ImageView {

    public ShareLikeAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view starts fully transparent, so nothing shows before the first animation.
        setAlpha(0f);
    }

    public void starLikeAnim() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).setDuration(300);
        // The fade-out waits 500 ms. The grow and fade-in take 200 ms, the heart then stays fully
        // shown for 300 ms and fades over 300 ms, 800 ms in all.
        fadeOut.setStartDelay(500);
        set.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 0.2f, 1f).setDuration(200),
                ObjectAnimator.ofFloat(this, "scaleY", 0.2f, 1f).setDuration(200),
                ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).setDuration(200), fadeOut);
        set.start();
    }
}
