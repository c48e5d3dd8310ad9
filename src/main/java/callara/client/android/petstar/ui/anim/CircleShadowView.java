package callara.client.android.petstar.ui.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings spreading from the centre, one per colour, the first colour innermost. Progress 0 draws
 * nothing; towards 1 the rings grow to the view's edge and fade.
 */
public class CircleShadowView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] mColors = new int[0];
    private float mProgress;

    public CircleShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int[] colors) {
        mColors = colors;
        invalidate();
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress <= 0) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f * mProgress;
        for (int i = mColors.length - 1; i >= 0; i--) {
            mPaint.setColor(mColors[i]);
            mPaint.setAlpha((int) (255 * (1 - mProgress)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * (i + 1) / mColors.length, mPaint);
        }
    }
}
