/*
 * Pages through years using YearAdapter, showing one grid of twelve months per page. Month taps
 * reach listeners through the adapter, and page selection is reported to OnYearSelect as a raw
 * page position. setHeight and setmMonthCount push the layout size and the page count into the
 * adapter. The page count starts at 0, so no page shows until setmMonthCount is called.
 */
package com.elrolin.calendar.widget.calendar.year;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elrolin.calendar.library.R;
import com.elrolin.calendar.widget.calendar.OnCalendarClickListener;
import com.elrolin.calendar.widget.calendar.OnYearSelect;
import com.elrolin.calendar.widget.calendar.month.OnMonthClickListener;

/**
 * Year Calendar View
 */
public class YearCalendarView extends ViewPager implements OnMonthClickListener {

    private YearAdapter mYearAdapter;

    private OnCalendarClickListener mOnCalendarClickListener;

    private OnCalendarMonthClickListener mOnCalendarMonthClickListener;

    private int yDown;



    public void setYearCalendar(YearCalendarStatus mYearCalendar) {
        this.mYearCalendar = mYearCalendar;
    }

    private YearCalendarStatus mYearCalendar;

    public void setOnCalendarMonthClickListener(OnCalendarMonthClickListener onCalendarMonthClickListener) {
        this.mOnCalendarMonthClickListener = onCalendarMonthClickListener;
        // The adapter's page callbacks read this when a month is tapped, so it also reaches pages
        // already built.
        mYearAdapter.setmOnCalendarClickListener(mOnCalendarMonthClickListener);
    }

    private View.OnTouchListener mOnTouchListener;

    public void setOnTouch(View.OnTouchListener touchListener) {
        this.mOnTouchListener = touchListener;
    }

    //        定义的PageChangeListener
    private OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (mOnYearSelect!=null){
                // Passes the page index, not a year; under YearAdapter's mapping, the last page,
                // count - 1, is the current year.
                mOnYearSelect.onYearSelect(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public int getmMonthCount() {
        return mMonthCount;
    }

    public void setmMonthCount(int mMonthCount) {
        this.mMonthCount = mMonthCount;
        mYearAdapter.setCount(this.mMonthCount);
        mYearAdapter.notifyDataSetChanged();
        // Requests position count, one past the last page; ViewPager clamps it to count - 1, the
        // current year's page.
        this.setCurrentItem(mYearAdapter.getMonthCount(), false);
    }

    public void setYear(int year) {

        // Page index is the year minus a fixed base year; ViewPager clamps results that fall out
        // of range.
        setCurrentItem(year-2016, false);
    }

    private int mTouchSlop;
    private int year;
    private int mMonthCount;
    private int height;
    private OnYearSelect mOnYearSelect;

    public void setHeight(int height) {
        this.height = height;
        // The adapter refreshes on this, but pages already built keep their old height.
        mYearAdapter.setHeight(height);
    }

    public YearCalendarView(Context context) {
        this(context, null);
    }

    public YearCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);

        // Paging touch slop from ViewConfiguration, scaled for screen density.
        mTouchSlop = ViewConfigurationCompat
                .getScaledPagingTouchSlop(ViewConfiguration.get(context));

        addOnPageChangeListener(mOnPageChangeListener);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Reads the MonthCalendarView styleable attributes and hands the TypedArray to the
        // adapter.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MonthCalendarView);
        initMonthAdapter(context, array);
    }

    private void initMonthAdapter(Context context, TypedArray array) {
        mYearAdapter = new YearAdapter(context, array);
        setAdapter(mYearAdapter);
        // The page count is still 0 here, so ViewPager selects nothing; setmMonthCount performs
        // the real jump.
        setCurrentItem(mYearAdapter.getMonthCount(), false);
    }


    @Override
    public void onClickThisMonth(int year, int month, int day) {
        if (mOnCalendarClickListener != null) {
            // Forwards a day tap unchanged, if an OnCalendarClickListener is set.
            mOnCalendarClickListener.onClickDate(year, month, day);
        }
    }

    @Override
    public void onClickLastMonth(int year, int month, int day) {

    }

    @Override
    public void onClickNextMonth(int year, int month, int day) {

    }

    public void setOnYearSelect(OnYearSelect onYearSelect) {
        this.mOnYearSelect = onYearSelect;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                // Records the down y. The super result is returned unchanged, so paging behaves as
                // in a plain ViewPager.
                yDown = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                int yUp = (int) ev.getY();
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setTodayToView() {
        // Jumps to the last page, which holds the current year, with animation.
        this.setCurrentItem(mYearAdapter.getMonthCount() - 1, true);// 最后一页，当前年份
    }
}
