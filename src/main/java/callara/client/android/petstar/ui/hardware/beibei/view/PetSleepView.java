/*
 * Draws one bar whose length grows with the chart animation's progress: the given share is filled
 * from the left over the rest of the bar, or a single no-data bar is drawn when mPercent is
 * negative. The setters and the animation listener only store a value and invalidate; all drawing
 * happens in onDraw.
 */
package callara.client.android.petstar.ui.hardware.beibei.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import callara.client.android.petstar.ui.hardware.beibei.HealthAnimController;

/**
 * A pet's night as a bar: the part given (setLightSleepPercent) in dark blue, the rest in light
 * blue; a grey bar without sleep. It grows with the screen's chart animation.
 */
public class PetSleepView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no sleep data; setNoProgress sets it back to this.
     */
    private float mPercent = -1;
    private float mProgress = 1;

    public PetSleepView(Context context, AttributeSet attrs) {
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

    public void setNoProgress() {
        mPercent = -1;
        invalidate();
    }

    public void setLightSleepPercent(float percent) {
        mPercent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both parts scale with progress, so the split keeps its ratio while growing; e.g. width
        // 200 at progress 0.5 with share 0.3 draws 100 px, 30 of them in the share colour.
        float width = getWidth() * mProgress;
        mPaint.setColor(mPercent < 0 ? 0xffdddddd : 0xffa9c4ff);
        canvas.drawRect(0, 0, width, getHeight(), mPaint);
        if (mPercent >= 0) {
            mPaint.setColor(0xff3d5afe);
            canvas.drawRect(0, 0, width * mPercent, getHeight(), mPaint);
        }
    }
}
