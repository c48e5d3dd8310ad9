/*
 * Pages through the last WEEKS weeks, one row of seven day cells per page with the current week on
 * the last page, and keeps one selected day across all pages. The adapter builds pages lazily and
 * tracks the live ones in mHolders. Only the page at the current item asks the listener for its
 * range: when it is created, on a page change, and when a listener is set. A tap on a day up to
 * now goes through refreshSelect, which repaints every live page and jumps to that day's week, and
 * only then tells the listener.
 */
package callara.client.android.petstar.ui.hardware.beibei.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import callara.client.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The days of the last weeks, a week a page (this week last). A tap on a day up to today selects
 * it and tells the listener; the page shown asks the listener for its days with data, which are
 * marked. refreshSelect only moves the selection (the listener hears nothing).
 */
public class DateSwitchViewPager extends ViewPager {
    /**
     * Number of pages; the first page starts WEEKS - 1 weeks before the first day of this week.
     */
    private static final int WEEKS = 8;

    public interface DateListener {
        void onDateSelect(long timeMills);

        void onViewInstantiate(SimpleCalendarPageHolder view, long startTimeMills, long endTimeMills);
    }

    /**
     * Holders the adapter has instantiated and not yet destroyed; refreshSelect and reInit reach
     * only these.
     */
    private final List<SimpleCalendarPageHolder> mHolders = new ArrayList<SimpleCalendarPageHolder>();
    /**
     * Start of the first day of the earliest week, in ms; every page's days are counted from here.
     */
    private final long mFirstWeek;
    private DateListener mListener;
    /**
     * Selected day as given by TimeUtils.getDayMills, today at first; compared by exact value with
     * each cell's day start.
     */
    private long mSelectTime = TimeUtils.getDayMills(System.currentTimeMillis());

    public DateSwitchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar week = Calendar.getInstance();
        week.setTimeInMillis(mSelectTime);
        // Moves to the locale's first day of this week, then back WEEKS - 1 = 7 weeks.
        week.set(Calendar.DAY_OF_WEEK, week.getFirstDayOfWeek());
        week.add(Calendar.WEEK_OF_YEAR, 1 - WEEKS);
        mFirstWeek = week.getTimeInMillis();
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return WEEKS;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == ((SimpleCalendarPageHolder) object).mRoot;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SimpleCalendarPageHolder holder = new SimpleCalendarPageHolder(position);
                container.addView(holder.mRoot);
                mHolders.add(holder);
                // Only the page that is showing loads its data; neighbours created ahead of time
                // wait for reInit when they become current.
                if (position == getCurrentItem()) {
                    loadPage(holder);
                }
                return holder;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(((SimpleCalendarPageHolder) object).mRoot);
                mHolders.remove(object);
            }
        });
        // Opens on the last page, this week.
        setCurrentItem(WEEKS - 1);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each newly shown page asks the listener again for its days with data.
                reInit();
            }
        });
    }

    public void setOnDateSelectListener(DateListener listener) {
        mListener = listener;
        // Loads the shown page at once for the new listener.
        reInit();
    }

    /** Selects the day of the time and shows its week. */
    public void refreshSelect(long timeMills) {
        mSelectTime = TimeUtils.getDayMills(timeMills);
        // Repaints every live page, so the old highlight also goes from pages that are not shown.
        for (SimpleCalendarPageHolder holder : mHolders) {
            holder.refresh();
        }
        // Week index of the day: its distance from mFirstWeek in weeks, with half a day added so a
        // one-hour clock shift between the two day starts can't move it across a week boundary;
        // e.g. 15 days after mFirstWeek gives floor((15 d + 12 h) / 7 d) = 2.
        int week = (int) Math.floor((mSelectTime - mFirstWeek + 12 * 3600 * 1000L) / (7 * 24 * 3600 * 1000.0));
        // A day outside the eight weeks is still selected, but the page stays where it is.
        if (week >= 0 && week < WEEKS) {
            setCurrentItem(week);
        }
    }

    /** Asks the listener again for the shown page's days with data. */
    public void reInit() {
        for (SimpleCalendarPageHolder holder : new ArrayList<SimpleCalendarPageHolder>(mHolders)) {
            if (holder.mPosition == getCurrentItem()) {
                loadPage(holder);
            }
        }
    }

    private void loadPage(SimpleCalendarPageHolder holder) {
        if (mListener != null) {
            // The range runs from the first cell's start to one ms before the end of a 24-hour
            // seventh day, i.e. mDays[6] + 86 399 999.
            mListener.onViewInstantiate(holder, holder.mDays[0], holder.mDays[6] + 24 * 3600 * 1000L - 1);
        }
    }

    /** A week: a cell per day. */
    public class SimpleCalendarPageHolder {
        private final int mPosition;
        private final LinearLayout mRoot;
        /**
         * Start of each of the seven days in ms, first day of the week first; taps select these
         * values and bindData's days are matched against them.
         */
        private final long[] mDays = new long[7];
        private final TextView[] mCells = new TextView[7];
        /**
         * Day starts with data as last given to bindData; each is matched by exact value.
         */
        private final List<Long> mDataDays = new ArrayList<Long>();

        SimpleCalendarPageHolder(int position) {
            mPosition = position;
            mRoot = new LinearLayout(getContext());
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(mFirstWeek);
            // Moves whole weeks from mFirstWeek, so position 0 is the earliest week.
            day.add(Calendar.WEEK_OF_YEAR, position);
            for (int i = 0; i < 7; i++) {
                final long dayMills = day.getTimeInMillis();
                mDays[i] = dayMills;
                mCells[i] = new TextView(getContext());
                mCells[i].setGravity(Gravity.CENTER);
                mCells[i].setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                mCells[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Future days can't be selected; today passes because its start is before
                        // now.
                        if (dayMills <= System.currentTimeMillis()) {
                            // Selection and repaint happen before the listener hears of the day.
                            refreshSelect(dayMills);
                            if (mListener != null) {
                                mListener.onDateSelect(dayMills);
                            }
                        }
                    }
                });
                mRoot.addView(mCells[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                // Calendar rolls over month ends, so a week across two months shows e.g. 30, 31,
                // 1.
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            refresh();
        }

        /** Marks the days (their start, ms) that have data. */
        public void bindData(List<Long> days) {
            mDataDays.clear();
            if (days != null) {
                mDataDays.addAll(days);
            }
            refresh();
        }

        private void refresh() {
            for (int i = 0; i < 7; i++) {
                boolean isData = mDataDays.contains(mDays[i]);
                // The selected cell gets a filled background and its own text colour, which wins
                // over the others; among the rest, days after now take the future colour even with
                // data, then data days the accent, then the plain colour.
                mCells[i].setSelected(mDays[i] == mSelectTime);
                mCells[i].setBackgroundColor(mDays[i] == mSelectTime ? 0xff5788ff : 0);
                mCells[i].setTextColor(mDays[i] == mSelectTime ? 0xffffffff
                        : mDays[i] > System.currentTimeMillis() ? 0xffcccccc : isData ? 0xff5788ff : 0xff464646);
                // Data days are bold even when selected or in the future.
                mCells[i].setTypeface(null, isData ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }
}
