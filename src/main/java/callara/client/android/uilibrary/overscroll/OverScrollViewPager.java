/*
 * Gives the container a FixedViewPager that reports each touch before handling it, and treats the
 * first and last page as the pull edges.
 */
package callara.client.android.uilibrary.overscroll;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import callara.client.android.uilibrary.widget.FixedViewPager;

/**
 * A pager that tells when it is dragged on before its first page or past its last.
 */
public class OverScrollViewPager extends OverScrollContainer<ViewPager> {

    public OverScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ViewPager createOverScrollView(Context context) {
        return new FixedViewPager(context) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // Reporting comes first, so the down position is recorded before the pager acts on
                // the event.
                onOverScrollViewTouch(ev);
                return super.dispatchTouchEvent(ev);
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // While the listener disallows intercepting, the pager leaves the drag to its
                // pages.
                return !isDisallowIntercept() && super.onInterceptTouchEvent(ev);
            }
        };
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getOverScrollView().getCurrentItem() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ViewPager pager = getOverScrollView();
        // With no adapter the end is never ready; with a single page both edges are ready at once.
        return pager.getAdapter() != null && pager.getCurrentItem() == pager.getAdapter().getCount() - 1;
    }
}
