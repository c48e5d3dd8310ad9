/*
 * Draws one dot per page in a row and fills the current page's dot. setCount decides how many dots
 * there are. setViewPager subscribes the indicator to the pager and reads its current page, and
 * each later page selection moves the filled dot and redraws. Every pager event is passed on to
 * the listener set with setOnPageChangeListener, if there is one.
 */
package callara.client.android.uilibrary.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, the current page's dot filled. It listens to the pager itself
 * and passes page events on to its own listener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private int mCount;
    private int mCurrentPage;
    private int mFillColor = 0xffa7a7a7;
    private int mPageColor = 0xffe7e7e7;
    private ViewPager.OnPageChangeListener mListener;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 4 dp in pixels, so at density 2 it is 8 px.
        mRadius = 4 * context.getResources().getDisplayMetrics().density;
    }

    public void setCount(int count) {
        mCount = count;
        requestLayout();
        invalidate();
    }

    public void setFillColor(int color) {
        mFillColor = color;
        invalidate();
    }

    public void setPageColor(int color) {
        mPageColor = color;
        invalidate();
    }

    /**
     * The pager adds the indicator as one of its listeners and the indicator takes the pager's
     * current page. The dot count is not read from the pager and must still come from setCount.
     */
    public void setViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(this);
        mCurrentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot gets a slot four radii wide, so 3 dots at an 8 px radius need 96 px plus
        // padding. The height is one diameter plus padding, and resolveSize lets the parent's
        // limits win.
        int width = (int) (mCount * mRadius * 4) + getPaddingLeft() + getPaddingRight();
        int height = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // dots are 4 radii apart, centred in the view
        float step = mRadius * 4;
        // The first dot's centre is half the leftover width plus half a slot. In a 200 px view
        // with 3 dots of 8 px this is 52 + 16 = 68, so the dots sit at 68, 100 and 132.
        float left = (getWidth() - step * mCount) / 2 + step / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrentPage ? mFillColor : mPageColor);
            canvas.drawCircle(left + i * step, cy, mRadius, mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // CircleCountIndicator.setCurrentItem also calls this, so the dots can move without a
        // pager.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
