/*
 * Snaps a linear list: when scrolling goes idle, onScrollStateChanged measures each attached
 * child's offset from the snap point with getSnapDistance. It then smooth-scrolls the RecyclerView
 * saved at attach time by the smallest offset. smoothScrollToPosition uses the same distance rule
 * through a LinearSmoothScroller, so both paths settle items at the same place. Snap type and
 * interpolator are read afresh on each snap.
 */
package callara.client.android.uilibrary.snappyscroller;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * A LinearLayoutManager that, when scrolling stops, moves the nearest item to the snap point
 * (start or centre of the list) with the snap interpolator. smoothScrollToPosition brings
 * the item to the snap point too.
 */
public class SnappyLinearLayoutManager extends LinearLayoutManager {

    private SnapType mSnapType = SnapType.START;
    private Interpolator mSnapInterpolator;
    private RecyclerView mRecyclerView;

    public SnappyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setSnapType(SnapType snapType) {
        mSnapType = snapType;
    }

    public void setSnapInterpolator(Interpolator snapInterpolator) {
        mSnapInterpolator = snapInterpolator;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Kept because onScrollStateChanged gets no RecyclerView; until attach it stays null and
        // no snap happens.
        mRecyclerView = view;
    }

    /** Distance from the item's start (or centre) to the list's. */
    private int getSnapDistance(int viewStart, int viewEnd, int boxStart, int boxEnd) {
        // Example, CENTER: an item at 100..300 in a box of 0..1000 gives 200 - 500 = -300. With
        // START, an item starting at 40 and a box start of 0 gives 40. Scrolling by this value
        // puts the item on the snap point.
        if (mSnapType == SnapType.CENTER) {
            return (viewStart + viewEnd) / 2 - (boxStart + boxEnd) / 2;
        }
        return viewStart - boxStart;
    }

    private int getSnapDistance(View child) {
        if (getOrientation() == HORIZONTAL) {
            // Decorated bounds include item decorations and the box leaves out padding, so the
            // snap point is the padded content edge or centre.
            return getSnapDistance(getDecoratedLeft(child), getDecoratedRight(child), getPaddingLeft(), getWidth() - getPaddingRight());
        }
        return getSnapDistance(getDecoratedTop(child), getDecoratedBottom(child), getPaddingTop(), getHeight() - getPaddingBottom());
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE || getChildCount() == 0 || mRecyclerView == null) {
            return;
        }
        // MAX_VALUE makes the first child win the first comparison; on ties the earlier child is
        // kept.
        int distance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            int d = getSnapDistance(getChildAt(i));
            if (Math.abs(d) < Math.abs(distance)) {
                distance = d;
            }
        }
        // an item near an end of the list can't reach the snap point: the list stays where it is
        boolean canScroll = getOrientation() == HORIZONTAL ? mRecyclerView.canScrollHorizontally(Integer.signum(distance))
                : mRecyclerView.canScrollVertically(Integer.signum(distance));
        // Once a snap finishes the state goes idle again and the distance is 0, so snapping stops
        // there instead of repeating.
        if (distance != 0 && canScroll) {
            if (getOrientation() == HORIZONTAL) {
                mRecyclerView.smoothScrollBy(distance, 0, mSnapInterpolator);
            } else {
                mRecyclerView.smoothScrollBy(0, distance, mSnapInterpolator);
            }
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // The scroller wants how far to move the item, which is the opposite of how far to
                // scroll; snapPreference is not used, so the snap type alone decides.
                return -getSnapDistance(viewStart, viewEnd, boxStart, boxEnd);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
