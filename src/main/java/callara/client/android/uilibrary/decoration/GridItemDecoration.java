/*
 * Gives every cell the same right and bottom gap, sized by the vertical drawable's intrinsic width
 * and the horizontal one's intrinsic height, and paints both drawables into those gaps for each
 * visible child.
 */
package callara.client.android.uilibrary.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines between the cells of a grid: the horizontal drawable below each cell, the vertical one
 * at its right, as thick as their intrinsic sizes.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mHorizontalDivider;
    private final Drawable mVerticalDivider;

    public GridItemDecoration(Drawable horizontalDivider, Drawable verticalDivider) {
        mHorizontalDivider = horizontalDivider;
        mVerticalDivider = verticalDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Gaps go only to the right and below, so the last column and last row get one too; for
        // example, a 2 px wide vertical drawable adds 2 px right of every cell.
        outRect.set(0, 0, mVerticalDivider.getIntrinsicWidth(), mHorizontalDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The horizontal line runs past the cell's right edge by the vertical gap's width,
            // which fills the corner where the two lines meet.
            mHorizontalDivider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + mVerticalDivider.getIntrinsicWidth(),
                    child.getBottom() + mHorizontalDivider.getIntrinsicHeight());
            mHorizontalDivider.draw(c);
            mVerticalDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + mVerticalDivider.getIntrinsicWidth(), child.getBottom());
            mVerticalDivider.draw(c);
        }
    }
}
