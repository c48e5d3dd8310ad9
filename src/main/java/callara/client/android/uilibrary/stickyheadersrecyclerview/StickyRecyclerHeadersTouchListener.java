package callara.client.android.uilibrary.stickyheadersrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * com.timehop.stickyheadersrecyclerview's touch listener, whose header tap reaches the clickable
 * view of the header under the finger (headers are drawn, not laid out in the list).
 */
public class StickyRecyclerHeadersTouchListener extends com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener {

    private final StickyRecyclerHeadersDecoration mDecoration;
    private int mDownX;
    private int mDownY;

    public StickyRecyclerHeadersTouchListener(RecyclerView recyclerView, final StickyRecyclerHeadersDecoration decoration) {
        super(recyclerView, decoration);
        mDecoration = decoration;
        setOnHeaderClickListener(new OnHeaderClickListener() {
            @Override
            public void onHeaderClick(View header, int position, long headerId) {
                // the header is drawn from the top left corner of its area under the finger, which
                // starts above the list while the next header pushes it
                int top = mDownY;
                while (decoration.findHeaderPositionUnder(mDownX, top - 1) == position) {
                    top--;
                }
                int left = mDownX;
                while (left > 0 && decoration.findHeaderPositionUnder(left - 1, mDownY) == position) {
                    left--;
                }
                View target = findClickable(header, mDownX - left, mDownY - top);
                if (target != null) {
                    target.performClick();
                }
            }
        });
    }

    /** The list's adapter, as the library sees it. */
    @Override
    public com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter getAdapter() {
        return mDecoration.getAdapterBridge();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = (int) e.getX();
            mDownY = (int) e.getY();
        }
        return super.onInterceptTouchEvent(view, e);
    }

    /**
     * The list hands the rest of a gesture that began on a header here (not to the intercept), so
     * its tap is told to the library's tap detector there.
     */
    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
        super.onInterceptTouchEvent(view, e);
    }

    /** The innermost shown clickable view at the point (in the view's own coordinates). */
    private static View findClickable(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE || x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                View found = findClickable(child, x - child.getLeft(), y - child.getTop());
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() ? view : null;
    }
}
