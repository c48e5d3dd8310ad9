/*
 * Keeps a row of equal-width text tabs in step with a ViewPager. setViewPager builds one TextView
 * per adapter page and registers the strip as a page change listener, so page selection recolours
 * the tabs through updateTabs. onDraw paints the indicator under the tab of the pager's current
 * item. Each tab's click handler calls setCurrentItem on the pager, which drives the same path.
 * The colour setters call updateTabs too, so they may come before or after setViewPager.
 */
package callara.client.android.uilibrary.tabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs for a ViewPager: one per page, titled by the adapter's page titles, sharing the strip's
 * width, with a line under the selected one. A tap selects the page and tells the listener the
 * old and new positions (the same when the selected tab is tapped again); page events are passed
 * on to the page change listener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private ViewPager mViewPager;
    private int mTextColor = 0xff666666;
    private OnTabItemClickListener mOnTabItemClickListener;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the container to the strip's width, which the weight-1,
        // zero-width tabs then share equally: four tabs on 1080 px get 270 px each.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default; without this the indicator would never be painted.
        setWillNotDraw(false);
        // The 2 dp indicator height in pixels, truncated: a density of 1.5 gives 3 px.
        mIndicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
        mIndicatorPaint.setColor(0xfff2473d);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        mOnTabItemClickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /** Makes the tabs from the pager's adapter; setting a pager again remakes them. */
    public void setViewPager(ViewPager viewPager) {
        // Detaching from the old pager keeps its page events from recolouring these tabs.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        mTabsContainer.removeAllViews();
        // The pager must already have its adapter; tab count and titles are read once here, so a
        // later adapter change needs setViewPager again.
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setTextColor(mTextColor);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read before setCurrentItem so the listener gets the page shown before the
                    // tap.
                    int oldPosition = mViewPager.getCurrentItem();
                    mViewPager.setCurrentItem(position);
                    if (mOnTabItemClickListener != null) {
                        mOnTabItemClickListener.onTabItemClick(oldPosition, position);
                    }
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    public void setIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        updateTabs();
    }

    /** Colour of the tab titles; the selected one is drawn in the indicator colour. */
    public void setTextColor(int color) {
        mTextColor = color;
        updateTabs();
    }

    private void updateTabs() {
        // With no pager yet, tab 0 counts as selected.
        int current = mViewPager != null ? mViewPager.getCurrentItem() : 0;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == current ? mIndicatorPaint.getColor() : mTextColor);
        }
        // Redraws so the indicator follows the current item or picks up a new colour.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mTabsContainer.getChildCount() == 0) {
            return;
        }
        // The indicator spans the selected tab's left and right edges and sits on the strip's
        // bottom edge, mIndicatorHeight pixels tall.
        View tab = mTabsContainer.getChildAt(mViewPager.getCurrentItem());
        canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll offsets are only forwarded; the indicator moves on selection rather than
        // following the swipe.
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        updateTabs();
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public interface OnTabItemClickListener {
        void onTabItemClick(int oldPosition, int newPosition);
    }
}
