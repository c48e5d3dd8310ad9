/*
 * Draws a fixed grey line on the right of each visible cell that is not in the last column, and a
 * line under every cell. Both lines are shortened at their ends by an inset.
 */
package callara.client.android.uilibrary.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin lines between the cells of a grid, each line kept lineInset px away from the cells'
 * corners.
 */
public class ToolsGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpanCount;
    private final Paint mPaint = new Paint();
    private final int mLineInset;

    public ToolsGridItemDecoration(int spanCount, int lineWidth, int lineInset) {
        mSpanCount = spanCount;
        mLineInset = lineInset;
        mPaint.setColor(0xffdddddd);
        mPaint.setStrokeWidth(lineWidth);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The inset is capped at a quarter of the cell's shorter side. For a 100x60 cell with
            // lineInset 20, this gives min(20, 15) = 15.
            float inset = Math.min(mLineInset, Math.min(child.getWidth(), child.getHeight()) / 4f);
            // Cells whose position plus one divides by the span count end a row and get no right
            // line. With 3 columns, positions 2 and 5 are skipped.
            if ((position + 1) % mSpanCount != 0) {
                canvas.drawLine(child.getRight(), child.getTop() + inset, child.getRight(), child.getBottom() - inset, mPaint);
            }
            // Every cell, including those in the last row, gets a bottom line.
            canvas.drawLine(child.getLeft() + inset, child.getBottom(), child.getRight() - inset, child.getBottom(), mPaint);
        }
    }
}
