/*
 * Measures the main view to the height above the collapsed panel and lays the panel out from the
 * bottom, with its top derived from mSlideOffset by computePanelTop. A vertical move past the
 * touch slop that starts on the panel, if canDragPanel allows it, is intercepted and the panel is
 * handed to a ViewDragHelper. The helper's callback clamps the panel, keeps mSlideOffset in step,
 * and on release settles the panel at collapsed, anchor or expanded, while computeScroll drives
 * the animation. When the drag goes idle, the offset is read back from the panel's top to set the
 * state and notify the listener.
 */
package callara.client.android.uilibrary.slidinguppanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import callara.client.android.petstar.R;

/**
 * Holds two children: the main view and, over its bottom, a panel that the user drags up. When
 * collapsed the panel shows its top panelHeight pixels; expanded it shows all of it; anchored it
 * stops at anchorPoint (0..1) of the way. A disabled layout does not take drags.
 * Attributes: slidingPanelHeight (dimension), slidingAnchorPoint (float).
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * DRAGGING is set only while the panel moves, and setPanelState ignores it as a request.
     */
    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        DRAGGING
    }

    private int mPanelHeight;
    /**
     * The anchor defaults to 1, so with no attribute the anchored stop is the same as expanded.
     */
    private float mAnchorPoint;
    private View mMainView;
    private View mSlideableView;
    private View mScrollableView;
    private PanelState mPanelState = PanelState.COLLAPSED;
    // 0 collapsed .. 1 expanded
    private float mSlideOffset;
    /**
     * This is the number of pixels from collapsed to expanded: the panel's measured height minus
     * mPanelHeight.
     */
    private int mSlideRange;
    private float mInitialMotionY;
    private final ViewDragHelper mDragHelper;
    private PanelSlideListener mPanelSlideListener;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
        mPanelHeight = a.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_slidingPanelHeight, 0);
        mAnchorPoint = a.getFloat(R.styleable.SlidingUpPanelLayout_slidingAnchorPoint, 1f);
        a.recycle();
        mDragHelper = ViewDragHelper.create(this, 1f, new DragHelperCallback());
    }

    public void setPanelHeight(int panelHeight) {
        mPanelHeight = panelHeight;
        requestLayout();
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        mPanelSlideListener = listener;
    }

    /** A view inside the panel that scrolls: while it is not at its top, a downward drag scrolls it. */
    public void setScrollableView(View scrollableView) {
        mScrollableView = scrollableView;
    }

    public PanelState getPanelState() {
        return mPanelState;
    }

    /** Moves the panel straight to state. */
    public void setPanelState(PanelState state) {
        // Asking for the current state returns early, so it fires no callbacks.
        if (state == PanelState.DRAGGING || state == mPanelState) {
            return;
        }
        // Any settle under way is stopped so that it cannot move the panel off the new offset.
        mDragHelper.abort();
        // The offset jumps without animation, and the panel moves on the next layout. onPanelSlide
        // fires before the state callback.
        mSlideOffset = state == PanelState.EXPANDED ? 1f : state == PanelState.ANCHORED ? mAnchorPoint : 0f;
        requestLayout();
        if (mPanelSlideListener != null && mSlideableView != null) {
            mPanelSlideListener.onPanelSlide(mSlideableView, mSlideOffset);
        }
        updateState(state);
    }

    private void updateState(PanelState state) {
        mPanelState = state;
        if (mPanelSlideListener == null || mSlideableView == null) {
            return;
        }
        if (state == PanelState.EXPANDED) {
            mPanelSlideListener.onPanelExpanded(mSlideableView);
        } else if (state == PanelState.ANCHORED) {
            mPanelSlideListener.onPanelAnchored(mSlideableView);
        } else if (state == PanelState.COLLAPSED) {
            mPanelSlideListener.onPanelCollapsed(mSlideableView);
        }
    }

    private int computePanelTop(float slideOffset) {
        // With height 1000, no padding, panelHeight 100 and range 500, offset 0 gives a top of
        // 900, 0.5 gives 650 and 1 gives 400.
        return getMeasuredHeight() - getPaddingBottom() - mPanelHeight - (int) (slideOffset * mSlideRange);
    }

    private float computeSlideOffset(int top) {
        // This is the inverse of computePanelTop: with the numbers above, a top of 650 gives (900
        // - 650) / 500 = 0.5. A zero range returns 0 instead of dividing by zero.
        return mSlideRange == 0 ? 0 : (float) (computePanelTop(0) - top) / mSlideRange;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The children are taken by index on every measure: there must be at least two, with the
        // main view first and the panel second.
        mMainView = getChildAt(0);
        mSlideableView = getChildAt(1);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        // the main view fills what the collapsed panel leaves
        mMainView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, innerHeight - mPanelHeight), MeasureSpec.EXACTLY));
        // The panel's layout height picks its spec: match_parent fills the inner height,
        // wrap_content is capped by it, and a fixed size is used as given.
        int panelHeight = mSlideableView.getLayoutParams().height;
        int panelSpec;
        if (panelHeight == LayoutParams.MATCH_PARENT) {
            panelSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
        } else if (panelHeight == LayoutParams.WRAP_CONTENT) {
            panelSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
        } else {
            panelSpec = MeasureSpec.makeMeasureSpec(panelHeight, MeasureSpec.EXACTLY);
        }
        mSlideableView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), panelSpec);
        mSlideRange = mSlideableView.getMeasuredHeight() - mPanelHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        mMainView.layout(left, getPaddingTop(), left + mMainView.getMeasuredWidth(), getPaddingTop() + mMainView.getMeasuredHeight());
        int top = computePanelTop(mSlideOffset);
        mSlideableView.layout(left, top, left + mSlideableView.getMeasuredWidth(), top + mSlideableView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            mDragHelper.abort();
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mInitialMotionY = ev.getY();
            mDragHelper.processTouchEvent(ev);
        } else if (action == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mInitialMotionY;
            // Only vertical distance from the down point counts, so a mostly sideways swipe stays
            // with the children. Once the panel is captured, the rest of the gesture goes to
            // onTouchEvent.
            if (Math.abs(dy) > mDragHelper.getTouchSlop() && isUnderPanel(ev) && canDragPanel(dy)) {
                mDragHelper.captureChildView(mSlideableView, ev.getPointerId(0));
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The helper is reset when a gesture ends before capture, so it does not carry into
            // the next one.
            mDragHelper.cancel();
        }
        return false;
    }

    /** Up drags open the panel until it is expanded; down drags close it unless the scrollable view can still scroll up. */
    private boolean canDragPanel(float dy) {
        if (dy < 0) {
            return mSlideOffset < 1f;
        }
        // For example, with the panel expanded and its list scrolled halfway, a downward drag
        // scrolls the list; once the list reaches its top, the same drag closes the panel.
        return mSlideOffset > 0f && (mScrollableView == null || !mScrollableView.canScrollVertically(-1));
    }

    private boolean isUnderPanel(MotionEvent ev) {
        return ev.getY() >= mSlideableView.getTop() && ev.getY() < mSlideableView.getBottom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return super.onTouchEvent(ev);
        }
        mDragHelper.processTouchEvent(ev);
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances a settle started in onViewReleased frame by frame; true defers the helper's
        // idle callback to a posted runnable.
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mSlideableView && isEnabled();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return mSlideRange;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the top between the expanded position (the smaller y) and the collapsed one,
            // so a drag cannot pull the panel past either end.
            return Math.max(computePanelTop(1f), Math.min(computePanelTop(0f), top));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mSlideOffset = computeSlideOffset(top);
            // Any movement, the settle after release included, marks the state DRAGGING until the
            // helper goes idle.
            mPanelState = PanelState.DRAGGING;
            if (mPanelSlideListener != null) {
                mPanelSlideListener.onPanelSlide(mSlideableView, mSlideOffset);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // a fling goes on to the next stop; otherwise the panel settles at the nearest one
            float target;
            // A negative y velocity means upward. With anchor 0.5, a panel released at 0.3 moving
            // up stops at the anchor, and one released at 0.7 goes on to expanded. With no
            // velocity, 0.8 settles expanded because it is past the 0.75 midpoint, 0.3 settles at
            // the anchor because it is past 0.25, and 0.2 collapses.
            if (yvel < 0) {
                target = mSlideOffset < mAnchorPoint ? mAnchorPoint : 1f;
            } else if (yvel > 0) {
                target = mSlideOffset > mAnchorPoint ? mAnchorPoint : 0f;
            } else if (mSlideOffset >= (1f + mAnchorPoint) / 2) {
                target = 1f;
            } else if (mSlideOffset >= mAnchorPoint / 2) {
                target = mAnchorPoint;
            } else {
                target = 0f;
            }
            mDragHelper.settleCapturedViewAt(releasedChild.getLeft(), computePanelTop(target));
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE) {
                return;
            }
            // The final offset is read from the laid-out top, and any value strictly between 0 and
            // 1 is reported as ANCHORED.
            mSlideOffset = computeSlideOffset(mSlideableView.getTop());
            if (mSlideOffset >= 1f) {
                updateState(PanelState.EXPANDED);
            } else if (mSlideOffset <= 0f) {
                updateState(PanelState.COLLAPSED);
            } else {
                updateState(PanelState.ANCHORED);
            }
        }
    }

    /**
     * onPanelSlide fires on each move and on each direct state change, while the expanded,
     * anchored and collapsed callbacks come from updateState.
     */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }
}
