/*
 * Pages through months with one MonthFragment per position, passing each its position and the page
 * count so the fragment can work out its year and month. Day clicks that a fragment reports with a
 * zero-based month are forwarded to the OnCalendarClickListener with the month made one-based.
 */
package com.elrolin.calendar.widget.calendar.month;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.elrolin.calendar.widget.calendar.OnCalendarClickListener;
import com.telrofen.cmnObject.util.DateUtil;

public class MonthAdapter1 extends FragmentStatePagerAdapter {
    private OnCalendarClickListener mOnCalendarClickListener;
    public void setmOnCalendarClickListener(OnCalendarClickListener mOnCalendarClickListener) {
        this.mOnCalendarClickListener = mOnCalendarClickListener;
    }

    public MonthAdapter1(FragmentManager fm) {
        super(fm);
    }

    /**
     * Builds a new fragment on every call; the anonymous listener reads mOnCalendarClickListener
     * at click time, so a listener set after pages exist still receives clicks.
     */
    @Override
    public Fragment getItem(int position) {
        MonthFragment fragment = new MonthFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("count" ,getCount());
        bundle.putInt("index",position);
        fragment.setArguments(bundle);
        fragment.setOnMonthClick(new OnMonthClick() {
            @Override
            public void onClick(int year, int month, int day) {
                if (mOnCalendarClickListener != null){
                    mOnCalendarClickListener.onClickDate(year,month+1,day);
                    Log.i("MonthAdapter1","传递日历日期点击事件");
                }
            }
        });
        return fragment;
    }

    /**
     * Recomputed on every call from the current clock, counting from a fixed start month through
     * DateUtil.
     */
    @Override
    public int getCount() {

        int i = sumMonth("2016-06");

        return i;
    }

    /**
     * 想算传进来的时间跟当前时间的相隔月数
     * @param startTime 开始计算的时间 格式为 yyyy-MM
     * @return  返回相隔月数
     */
    private int sumMonth(String startTime) {
        String dateTime = DateUtil.transferLongToDate("yyyy-MM", System.currentTimeMillis());
        return DateUtil.sumMonth(startTime,dateTime);
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged drop and rebuild every page instead of keeping
     * existing fragments.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
