package callara.client.android.uilibrary.overscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a scrolling view and tells its listener when the user drags it on past its start or its
 * end by more than a quarter of its width.
 */
public abstract class OverScrollContainer<T extends View> extends FrameLayout {

    private final T mOverScrollView;
    private OverScrollListener mOverScrollListener;
    private float mDownX;

    public OverScrollContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOverScrollView = createOverScrollView(context);
        addView(mOverScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createOverScrollView(Context context);

    /** Whether the view shows its start, so that a drag towards it over-scrolls. */
    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public T getOverScrollView() {
        return mOverScrollView;
    }

    public void setOverScrollListener(OverScrollListener listener) {
        mOverScrollListener = listener;
    }

    /** Whether the view must leave the touches to its content now. */
    protected boolean isDisallowIntercept() {
        return mOverScrollListener != null && mOverScrollListener.disallowIntercept();
    }

    /** Follows a touch that the view gets, before the view handles it. */
    protected void onOverScrollViewTouch(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mOverScrollListener != null && !isDisallowIntercept()) {
            float dx = ev.getX() - mDownX;
            if (dx > getWidth() / 4f && isReadyForPullStart()) {
                mOverScrollListener.onOverScrollStart();
            } else if (-dx > getWidth() / 4f && isReadyForPullEnd()) {
                mOverScrollListener.onOverScrollEnd();
            }
        }
    }

    public interface OverScrollListener {
        void onOverScrollStart();

        void onOverScrollEnd();

        boolean disallowIntercept();
    }
}
