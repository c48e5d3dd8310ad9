package callara.client.android.uilibrary.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import callara.client.android.utils.ScreenUtils;

/**
 * The background of a timeline list: a white ground with the grey line that joins the rows' date
 * dots (LINE_X_DP from the left).
 */
public class LineDrawable extends Drawable {

    public static final int LINE_X_DP = 64;

    private final Paint mPaint = new Paint();
    private final float mLineX;

    public LineDrawable(Context context) {
        mLineX = ScreenUtils.dp2px(context, LINE_X_DP);
        mPaint.setStrokeWidth(ScreenUtils.dp2px(context, 1));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(0xffffffff);
        mPaint.setColor(0xffdddddd);
        canvas.drawLine(mLineX, getBounds().top, mLineX, getBounds().bottom, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
