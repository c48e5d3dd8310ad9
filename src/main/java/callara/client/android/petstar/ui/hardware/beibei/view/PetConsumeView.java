/*
 * Draws two horizontal bars over a background fill: the upper half shows the rest share and the
 * lower half the sport share, each as a fraction of the view's width. The setters store a fraction
 * and redraw. A listener added to the HealthAnimController scales both bars by its progress, which
 * stays 1 when no controller is set.
 */
package callara.client.android.petstar.ui.hardware.beibei.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import callara.client.android.petstar.ui.hardware.beibei.HealthAnimController;

/**
 * What a pet burned as two bars, each a part of its full width: at rest (orange, upper) and in
 * sport (green, lower). They grow with the screen's chart animation.
 */
public class PetConsumeView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mBasePercent;
    private float mSportPercent;
    /**
     * Scale for both bar lengths from the animation; 1 draws them at their full share.
     */
    private float mProgress = 1;

    public PetConsumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimController(HealthAnimController controller) {
        controller.addListener(new HealthAnimController.AnimListener() {
            @Override
            public void onAnimUpdate(float progress) {
                mProgress = progress;
                invalidate();
            }
        });
    }

    public void setBasePercent(float percent) {
        mBasePercent = percent;
        invalidate();
    }

    public void setSportPercent(float percent) {
        mSportPercent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = getHeight() / 2f;
        mPaint.setColor(0xffeeeeee);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        mPaint.setColor(0xffff9f43);
        // A share above 1 is clamped to full width; with width 300, a share of 0.5 at progress 0.4
        // draws 300 × 0.5 × 0.4 = 60 px. The two px above and below the middle keep the bars
        // apart.
        canvas.drawRect(0, 0, getWidth() * Math.min(1, mBasePercent) * mProgress, half - 2, mPaint);
        mPaint.setColor(0xff2ecc71);
        canvas.drawRect(0, half + 2, getWidth() * Math.min(1, mSportPercent) * mProgress, getHeight(), mPaint);
    }
}
