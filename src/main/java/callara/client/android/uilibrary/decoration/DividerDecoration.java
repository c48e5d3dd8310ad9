package callara.client.android.uilibrary.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import callara.client.android.petstar.R;

/**
 * A one-pixel line of a colour (the app's divider colour unless given) under the rows of a
 * vertical list. Every row but the last gets one; a subclass leaves out others through
 * isNeedDivider.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private RecyclerView mParent;

    public DividerDecoration(Context context) {
        this(context, ContextCompat.getColor(context, R.color.divider));
    }

    public DividerDecoration(Context context, int color) {
        mPaint.setColor(color);
    }

    /** Whether the row at this adapter position gets a line under it. */
    public boolean isNeedDivider(int position) {
        return mParent == null || mParent.getAdapter() == null || position < mParent.getAdapter().getItemCount() - 1;
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        mParent = parent;
        int position = parent.getChildAdapterPosition(view);
        return position != RecyclerView.NO_POSITION && isNeedDivider(position);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? 1 : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, mPaint);
            }
        }
    }
}
