/*
 * Clips every draw of the ImageView to a circle centred in the view, with the shorter side as its
 * diameter.
 */
package callara.client.android.uilibrary.publicview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image cut to a circle; setImageColor fills it with one colour.
 */
public class RoundCornerImageView extends ImageView {
    private final Path mPath = new Path();

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageColor(int color) {
        setImageDrawable(new ColorDrawable(color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw so that a size change takes effect. For a 100 by 60
        // view, the circle has centre (50, 30) and radius 30.
        mPath.reset();
        mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
