/*
 * Draws the progress bar from the drawable's level alone, so it only needs a colour and a level.
 * It draws no background, and the area above the bar stays see-through.
 */
package callara.client.android.petstar.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * An image's load progress: a bar along the bottom, as long as the part loaded (Fresco sets the
 * level, 0 to 10000), gone once loaded.
 */
public class LoadProgressBarDrawable extends Drawable {

    private final Paint mPaint = new Paint();

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Returning true tells the drawable that its look changed, so each new level leads to a
        // redraw.
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        int level = getLevel();
        // Level 0 (nothing loaded) and 10000 (fully loaded) draw nothing. For example, level 2500
        // on bounds 400 px wide gives a bar 400 * 2500 / 10000 = 100 px long.
        if (level > 0 && level < 10000) {
            Rect bounds = getBounds();
            // The bar is at least 4 px tall. Bounds 640 px tall give 640 / 80 = 8 px, while 200 px
            // tall give 2, which is raised to 4.
            int height = Math.max(4, bounds.height() / 80);
            canvas.drawRect(bounds.left, bounds.bottom - height, bounds.left + bounds.width() * level / 10000f, bounds.bottom, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
