/*
 * Draws five five-point stars side by side as paths, colouring the first mStars gold and the rest
 * light grey. setStars clamps the rating, updates the content description and requests a redraw.
 */
package callara.client.android.uilibrary.publicview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five stars in a row, the first ones lit (a rating from 0 to 5).
 */
public class StarsView extends View {
    private static final int COUNT = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private int mStars;

    public StarsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStars(int stars) {
        // The rating is clamped, so -2 becomes 0 and 9 becomes 5; the description then reads
        // "5/5".
        mStars = Math.max(0, Math.min(COUNT, stars));
        setContentDescription(mStars + "/" + COUNT);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each star gets a square cell whose side is the smaller of the height and a fifth of the
        // width. A 200 by 30 view gives 30 px cells, leaving the rightmost 50 px empty.
        float size = Math.min(getHeight(), getWidth() / (float) COUNT);
        float radius = size * 0.45f;
        for (int i = 0; i < COUNT; i++) {
            mStar.reset();
            float cx = size * i + size / 2, cy = getHeight() / 2f;
            // Ten points, 36 degrees apart and starting straight up, alternate between the outer
            // radius and 0.45 of it to form five tips and five inner corners.
            for (int p = 0; p < 10; p++) {
                double angle = Math.PI * p / 5 - Math.PI / 2;
                float r = p % 2 == 0 ? radius : radius * 0.45f;
                float x = cx + (float) (r * Math.cos(angle)), y = cy + (float) (r * Math.sin(angle));
                if (p == 0) {
                    mStar.moveTo(x, y);
                } else {
                    mStar.lineTo(x, y);
                }
            }
            mStar.close();
            mPaint.setColor(i < mStars ? 0xffffb400 : 0xffdddddd);
            canvas.drawPath(mStar, mPaint);
        }
    }
}
