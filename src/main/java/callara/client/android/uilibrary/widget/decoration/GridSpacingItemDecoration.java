/*
 * Sets offsets on each grid cell so that the spacing between columns comes out even. It assumes
 * every item takes one span and that items fill rows left to right in adapter order.
 */
package callara.client.android.uilibrary.widget.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacingHorizontal;
    private int spacingVertical;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacingHorizontal = spacing;
        this.spacingVertical = spacing;
        this.includeEdge = includeEdge;
    }

    public GridSpacingItemDecoration(int spanCount, int spacingHroizontal, int spacingVertical, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacingHorizontal = spacingHroizontal;
        this.spacingVertical = spacingVertical;
        this.includeEdge = includeEdge;
    }

    protected int getSpanCount() {
        return spanCount;
    }

    protected int getSpacingHorizontal() {
        return spacingHorizontal;
    }

    protected int getSpacingVertical() {
        return spacingVertical;
    }

    protected boolean isIncludeEdge() {
        return includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Example with spanCount 3 and spacing 30, includeEdge on: the columns get left/right
        // offsets of 30/10, 20/20 and 10/30. Every cell gives up 40 px, and the outer edges match
        // the inner gaps. With includeEdge off the offsets are 0/20, 10/10 and 20/0, and each cell
        // gives up 20.
        int column = position % spanCount;

        if (includeEdge) {
            outRect.left = spacingHorizontal - column * spacingHorizontal / spanCount;
            outRect.right = (column + 1) * spacingHorizontal / spanCount;
            // Only the first row gets top spacing here, while every row gets bottom spacing below,
            // so the gaps between rows stay single.
            if (position < spanCount) {
                outRect.top = spacingVertical;
            }
            outRect.bottom = spacingVertical;
        } else {
            outRect.left = column * spacingHorizontal / spanCount;
            outRect.right = spacingHorizontal - (column + 1) * spacingHorizontal / spanCount;
            // Without edges, every row except the first gets a top gap, and no row gets a bottom
            // gap.
            if (position >= spanCount) {
                outRect.top = spacingVertical;
            }
        }
    }
}
