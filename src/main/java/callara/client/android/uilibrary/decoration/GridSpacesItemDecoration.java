/*
 * For each cell, finds its column, whether it spans the whole row and whether it is in the first
 * row, reading the layout params of either grid manager. It then sets offsets so that each column
 * loses the same width and each row after the first has a gap above it. onDraw paints those offset
 * areas.
 */
package callara.client.android.uilibrary.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Even gaps of space pixels between the cells of a grid (GridLayoutManager or
 * StaggeredGridLayoutManager) of spanCount columns, filled with color. Full-width rows get none.
 */
public class GridSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;
    private final int mSpanCount;
    private final Paint mPaint = new Paint();
    private final Rect mBounds = new Rect();

    public GridSpacesItemDecoration(int space, int spanCount, int color) {
        mSpace = space;
        mSpanCount = spanCount;
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int column;
        boolean fullSpan;
        boolean firstRow;
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            column = ((StaggeredGridLayoutManager.LayoutParams) lp).getSpanIndex();
            fullSpan = ((StaggeredGridLayoutManager.LayoutParams) lp).isFullSpan();
            // In a staggered grid, the first row is the positions not past their own span index:
            // position 0 in column 0, position 1 in column 1, and so on.
            firstRow = position <= column;
        } else {
            column = ((GridLayoutManager.LayoutParams) lp).getSpanIndex();
            fullSpan = ((GridLayoutManager.LayoutParams) lp).getSpanSize() == mSpanCount;
            firstRow = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup()
                    .getSpanGroupIndex(position, mSpanCount) == 0;
        }
        if (fullSpan) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // each column gives up the same width: column i has i*space/n on its left
        int left = column * mSpace / mSpanCount;
        // With space 12 and 3 columns: column 0 gets left 0 and right 8, column 1 gets 4 and 4,
        // column 2 gets 8 and 0. Each column gives up 8, and each inner gap is 8+4 = 12.
        int right = mSpace - (column + 1) * mSpace / mSpanCount;
        // Only a top gap is set, so there is none below the last row.
        int top = firstRow ? 0 : mSpace;
        outRect.set(left, top, right, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // mBounds covers the child plus its offsets and margins. The three rectangles fill the
            // gap above across the full width and the gaps at each side.
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            c.drawRect(mBounds.left, mBounds.top, mBounds.right, child.getTop(), mPaint);
            c.drawRect(mBounds.left, child.getTop(), child.getLeft(), child.getBottom(), mPaint);
            c.drawRect(child.getRight(), child.getTop(), mBounds.right, child.getBottom(), mPaint);
        }
    }
}
