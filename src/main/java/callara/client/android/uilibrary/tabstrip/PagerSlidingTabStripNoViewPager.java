/*
 * A tab row without a pager: setTabTitles builds one equal-width TextView per title.
 * setCurrentItem records the selection and recolours every tab from the colour resources, selected
 * or plain. A tab's click handler captures the previous position, selects itself through
 * setCurrentItem, then reports both positions.
 */
package callara.client.android.uilibrary.tabstrip;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import callara.client.android.petstar.R;

/**
 * A row of text tabs that share the strip's width, without a ViewPager: the screen decides what a
 * tab shows. A click selects the tab and tells the listener the old and new positions.
 */
public class PagerSlidingTabStripNoViewPager extends HorizontalScrollView {

    private LinearLayout mTabsContainer;
    /**
     * Only set through setCurrentItem; it is not checked against the tab count.
     */
    private int mCurrentPosition;
    private OnTabItemClickListener mOnTabItemClickListener;

    public PagerSlidingTabStripNoViewPager(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStripNoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        mOnTabItemClickListener = listener;
    }

    /** Makes one tab per title and selects currentPosition. */
    public void setTabTitles(String[] titles, int currentPosition) {
        // Tabs are rebuilt from scratch, so calling this again replaces every title and click
        // handler.
        mTabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captured before setCurrentItem overwrites it; tapping the selected tab
                    // reports the same position twice.
                    int oldPosition = mCurrentPosition;
                    setCurrentItem(position);
                    if (mOnTabItemClickListener != null) {
                        mOnTabItemClickListener.onTabItemClick(oldPosition, position);
                    }
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the container, which fill
            // viewport stretches to the strip's width.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Colours are applied only here, after all tabs exist; a position outside the titles
        // leaves every tab in the plain colour.
        setCurrentItem(currentPosition);
    }

    /** Selects a tab without telling the listener. */
    public void setCurrentItem(int position) {
        mCurrentPosition = position;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(),
                    i == position ? R.color.tab_strip_text_selected : R.color.tab_strip_text));
        }
    }

    public interface OnTabItemClickListener {
        void onTabItemClick(int oldPosition, int newPosition);
    }
}
