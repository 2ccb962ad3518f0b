/*
 * Supplies ViewPager pages, one per year, each a three-column YearMonthRecycleView grid driven by
 * a YearMonthAdapter. A page's position maps to a year value counted back from the current year
 * (current year - page count + position). Month taps are forwarded with that year value to the
 * OnCalendarMonthClickListener. Pages are built once, cached in a SparseArray by position and
 * reattached on later instantiateItem calls, because destroyItem only detaches them from the
 * container.
 */
package com.elrolin.calendar.widget.calendar.year;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.elrolin.calendar.widget.calendar.YearMonthRecycleView;
import com.elrolin.calendar.widget.calendar.month.MonthCalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

public class YearAdapter extends PagerAdapter {

    private Context mContext;

    private TypedArray mArray;

    /**
     * Page cache keyed by position; destroyItem leaves entries in place, so each year's grid is
     * built once.
     */
    private SparseArray<RecyclerView> mViews;

    private OnCalendarMonthClickListener mOnCalendarClickListener;

    private int mMonthCount;//一共有多少数据

    private int height;

    private MonthCalendarView mMonthCalendarView;

    public int getHeight() {
        return height;
    }

    /**
     * Stored for pages created later, and triggers a pager refresh. Pages already cached keep the
     * height they were built with.
     */
    public void setHeight(int height) {
        this.height = height;
        notifyDataSetChanged();
    }

    public YearAdapter(Context mContext, TypedArray array) {
        this.mContext = mContext;
        this.mArray = array;
        mViews = new SparseArray<>();
    }

    public void setmOnCalendarClickListener(OnCalendarMonthClickListener mOnCalendarClickListener) {
        this.mOnCalendarClickListener = mOnCalendarClickListener;
    }

    /**
     * Does not call notifyDataSetChanged; YearCalendarView calls it right after this.
     */
    public void setCount(int count) {
        mMonthCount = count;
    }

    @Override
    public int getCount() {
        return mMonthCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison suffices.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        if (mViews.get(position) == null) {
            Calendar calendar = Calendar.getInstance();
            // The current year is read when the page is first built and captured by the click
            // callback below.
            final int year = calendar.get(Calendar.YEAR);
            YearMonthRecycleView rv_year = new YearMonthRecycleView(mContext);
            rv_year.setLayoutManager(new GridLayoutManager(mContext, 3));
            final YearMonthAdapter adapter = new YearMonthAdapter(mContext);
            // With count 5 in current year Y, position 4 gets Y - 1. YearMonthAdapter shows its
            // year plus one, so the last page shows Y.
            adapter.setYear(year-mMonthCount+position);
            adapter.setHeight(height);
            rv_year.setAdapter(adapter);

            adapter.setmOnMonthClick(new OnMonthClick() {
                @Override
                public void onClick(int month) {
                    Log.d("YearAdapter","点击了");
                    // Reads the listener field at tap time, so a listener set after the page was
                    // built still receives the tap.
                    if (mOnCalendarClickListener!=null) mOnCalendarClickListener.onClick(year-mMonthCount+position,month);
                }
            });
            rv_year.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rv_year.invalidate();

            mViews.put(position,rv_year);
        }
            container.addView(mViews.get(position));
            return mViews.get(position);
    }


    public static int getWeekOfDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); any value below 0 is clamped
        // to 0.
        int w = cal.get(Calendar.DAY_OF_WEEK);
        if (w < 0)
            w = 0;
        return w;
    }

    public static Date parseStringToDate(String date, String foramt) {
        SimpleDateFormat sdf = new SimpleDateFormat(foramt);
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }



    /**
     * Retrieves Year and Month from the position of the view page
     */
    private int[] getYearAndMonth(int key) {
        int[] yearAndMonth = new int[2];
        // Offsets today by key - count + 1 months, so key count - 1 is the current month and count
        // - 3 is two months back. The month is returned 0-based.
        DateTime dateTime = new DateTime().plusMonths(key - mMonthCount + 1);
        yearAndMonth[0] = dateTime.getYear();
        yearAndMonth[1] = dateTime.getMonthOfYear() - 1;
        return yearAndMonth;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the page; the cached view stays in mViews for reuse.
        container.removeView(((View) object));
    }

    public SparseArray<RecyclerView> getViews() {
        return mViews;
    }

    public int getMonthCount() {
        return mMonthCount;
    }

}
