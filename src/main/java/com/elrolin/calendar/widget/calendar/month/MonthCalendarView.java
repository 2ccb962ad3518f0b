package com.elrolin.calendar.widget.calendar.month;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elrolin.calendar.widget.calendar.OnCalendarClickListener;
import com.elrolin.calendar.widget.calendar.OnMonthSelect;
import com.elrolin.calendar.widget.calendar.year.YearCalendarStatus;

/**
 * Month Calendar View: one MonthFragment page per month, from the first month up to the current
 * one, which is the last page (count - 1).
 */
public class MonthCalendarView extends ViewPager {

    private MonthAdapter1 mMonthAdapter;

    private OnMonthSelect mOnMonthSelect;

    private YearCalendarStatus mYearCalendarStatus;

    private int mMonthCount;

    private int yDown;

    private int xDown;

    private OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (mOnMonthSelect != null) {
                // Forwards the raw page position, not a month.
                mOnMonthSelect.onMonthSelect(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public MonthCalendarView(Context context) {
        this(context, null);
    }

    public MonthCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The month pages are fragments, so the view must live in a FragmentActivity.
        Context activity = context;
        while (!(activity instanceof FragmentActivity) && activity instanceof ContextWrapper) {
            activity = ((ContextWrapper) activity).getBaseContext();
        }
        mMonthAdapter = new MonthAdapter1(((FragmentActivity) activity).getSupportFragmentManager());
        setAdapter(mMonthAdapter);
        addOnPageChangeListener(mOnPageChangeListener);
    }

    public int getmMonthCount() {
        return mMonthCount;
    }

    /**
     * Shows the current month, the last page.
     */
    public void setmMonthCount(int mMonthCount) {
        this.mMonthCount = mMonthCount;
        mMonthAdapter.notifyDataSetChanged();
        setCurrentItem(mMonthCount - 1, false);
    }

    /**
     * Redraws the month that lies monthsBack months before the current one, so it shows the
     * selected day stored in CalendarUtils. Pages not yet built read it when they are built.
     */
    public void reflushByIndex(int monthsBack) {
        int position = mMonthCount - 1 - monthsBack;
        if (Math.abs(position - getCurrentItem()) <= getOffscreenPageLimit()) {
            // MonthAdapter1 answers POSITION_NONE, so the live pages are built again.
            mMonthAdapter.notifyDataSetChanged();
        }
    }

    public void setMonthClick(OnMonthSelect onMonthSelect) {
        this.mOnMonthSelect = onMonthSelect;
    }

    public void setOnCalendarClickListener(OnCalendarClickListener onCalendarClickListener) {
        mMonthAdapter.setmOnCalendarClickListener(onCalendarClickListener);
    }

    public void setYearCalendarStatus(YearCalendarStatus yearCalendarStatus) {
        this.mYearCalendarStatus = yearCalendarStatus;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDown = (int) ev.getY();
                xDown = (int) ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                int dy = (int) ev.getY() - yDown;
                int dx = (int) ev.getX() - xDown;
                // A pull down of more than 60 px, mostly vertical, opens the year view.
                if (dy > 60 && Math.abs(dy) > Math.abs(dx) && mYearCalendarStatus != null) {
                    mYearCalendarStatus.showYearStatus();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
