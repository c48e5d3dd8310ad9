/*
 * Sets a gap after every row except the last, at the right or at the bottom depending on
 * orientation, and draws the drawable into that gap for each visible child. Both steps skip the
 * last row, so the offsets and the drawing agree.
 */
package callara.client.android.uilibrary.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a drawable between the rows of a linear list: orientation 0 (horizontal list) takes the
 * drawable's width as the gap, 1 (vertical list) its height. Nothing follows the last row.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final Drawable mDivider;

    public ListDividerDecoration(Context context, int orientation, int drawableRes) {
        mOrientation = orientation;
        mDivider = ContextCompat.getDrawable(context, drawableRes);
    }

    private boolean isLast(View view, RecyclerView parent) {
        // A view with no adapter position (NO_POSITION, -1) counts as last only when the adapter
        // is empty, since the count is then 0 and 0 - 1 = -1.
        return parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == 0) {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        } else {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            if (mOrientation == 0) {
                int left = child.getRight();
                // The drawable starts at the child's right edge and spans its height, filling the
                // gap set in getItemOffsets; the vertical case mirrors this below the child.
                mDivider.setBounds(left, child.getTop(), left + mDivider.getIntrinsicWidth(), child.getBottom());
            } else {
                int top = child.getBottom();
                mDivider.setBounds(child.getLeft(), top, child.getRight(), top + mDivider.getIntrinsicHeight());
            }
            mDivider.draw(c);
        }
    }
}
