/*
 * Fills a RecyclerView grid with one month's day cells. The first index - 1 positions stay blank,
 * and later ones show day numbers colored by comparing each day with today, a fixed cutoff date
 * and the selected date in the shared CalendarUtils instance. Callers must set the day count, the
 * first-day weekday index, the year and the zero-based month before binding, because getItemCount
 * and every bind read them. The rows share a 240 dp height equally.
 */
package com.elrolin.calendar.widget.calendar.month;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolin.calendar.library.R;
import com.elrolin.calendar.widget.calendar.CalendarUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MonthDayAdapter extends RecyclerView.Adapter<MonthDayAdapter.ViewHold> {

    private Context mContext;
    private int mCount;
    /**
     * DAY_OF_WEEK of the month's first day, 1 for Sunday; decides how many blank cells lead.
     */
    private int index;
    private Calendar mCalendarToday;
    /**
     * Overwritten from the shared selected date on every bind, so a value given to setmSelectIndex
     * does not survive binding.
     */
    private int mSelectIndex;
    private int year,month;
    private OnMonthClick onMonthClick;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public void setmSelectIndex(int mSelectIndex) {
        this.mSelectIndex = mSelectIndex;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOnMonthClick(OnMonthClick onMonthClick) {
        this.onMonthClick = onMonthClick;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    /**
     * calendarToday supplies the today date that every cell is compared against.
     */
    public MonthDayAdapter(Context mContext, Calendar calendarToday){
        this.mContext = mContext;
        this.mCalendarToday =calendarToday;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;

    }

    @Override
    public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout root's own params, so onBindViewHolder
        // sets explicit LayoutParams.
        View view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_day,null);
        return new ViewHold(view);
    }

    /**
     * 将String型格式化,比如参数为 ("2015-01-01", "yyyy-MM-dd")
     * 解析失败时返回 null
     */
    public static Date parseStringToDate(String dateStr,String formatStr){
        // Returns null when the text does not fit the pattern; the exception is only printed.
        DateFormat sdf = new SimpleDateFormat(formatStr);
        Date date=null;
        try {
            date= sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @Override
    public void onBindViewHolder(final ViewHold holder, final int position) {
        //获取行数
        int rows = getItemCount() %7 == 0 ? getItemCount()/7 : getItemCount()/7 + 1;
        // Expects the shared string to hold a yyyy-MM-dd date; its year, zero-based month and day
        // mark the selected cell.
        Date date = parseStringToDate(CalendarUtils.getInstance(mContext).getStr(), "yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int selectYear = calendar.get(Calendar.YEAR);
        int selectMonth = calendar.get(Calendar.MONTH);
        mSelectIndex = calendar.get(Calendar.DAY_OF_MONTH);


        // Position p shows day p + 2 - index once p + 1 reaches index; with a Wednesday start
        // (index 4), positions 0 to 2 are blank and position 3 shows 1.
        if (position + 1 >= index) {
            holder.mTvDay.setText(position + 2 - index + "");
        } else {
            holder.mTvDay.setText("");
        }
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(year,month,position + 2 - index);
        Calendar select = Calendar.getInstance();
        select.set(2016,6,22);
        //设置字体
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/font111.ttf");
        holder.mTvDay.setTypeface(typeface);
        String dateToday =CalendarUtils.formatDateToString(mCalendarToday.getTime(),"yyyy-MM-dd");
        // For a cell showing day d, these strings hold d - 1 against today and d + 1 against the
        // cutoff, and a day of 0 parses leniently as the previous month's last day. Days whose d -
        // 1 is today or later, or whose d + 1 is on or before the cutoff, are grey on white.
        // Otherwise the selected date gets the select drawable with white text and other days get
        // dark text.
        if (CalendarUtils.compareDate(year+"-"+(month+1)+"-"+ (position + 1 - index),dateToday)>=0){
            holder.mTvDay.setTextColor(mContext.getResources().getColor(R.color.color_ccc));
            holder.mLlDay.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
        }else if (CalendarUtils.compareDate(year+"-"+(month+1)+"-"+ (position + 3 - index),"2016-07-22")<=0){
            holder.mTvDay.setTextColor(mContext.getResources().getColor(R.color.color_ccc));
            holder.mLlDay.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
        }else {
            // Matches day, year and zero-based month against the shared selected date.
            if (position + 2 - index == mSelectIndex && year == selectYear && month == selectMonth ) {
                holder.mLlDay.setBackgroundResource(R.drawable.ic_calendar_select);
                holder.mTvDay.setTextColor(mContext.getResources().getColor(R.color.color_white));
                holder.mTvDay.setBackgroundColor(mContext.getResources().getColor(R.color.color_00000000));
            }
            else {
                holder.mLlDay.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
                holder.mTvDay.setBackgroundColor(mContext.getResources().getColor(R.color.color_00000000));
                holder.mTvDay.setTextColor(mContext.getResources().getColor(R.color.color_111111));
            }
        }

        // rows is the item count over 7 rounded up; 30 days starting Friday (index 6) give 35
        // positions, so 5 rows each 240 dp / 5 tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CalendarUtils.dip2px(mContext, 240)/ rows );
        holder.itemView.setLayoutParams(params);

    }

    @Override
    public int getItemCount() {
        // mCount days plus index - 1 leading blanks; 31 days starting Saturday (index 7) give 37
        // positions.
        return mCount+index-1;
    }

    /**
     * Holds the day text and its container from the listadapter_day layout.
     */
    class ViewHold extends RecyclerView.ViewHolder{
        TextView mTvDay;
        LinearLayout mLlDay;

        public ViewHold(View view) {
            super(view);
            mTvDay = (TextView) view.findViewById(R.id.tv_day);
            mLlDay = (LinearLayout) view.findViewById(R.id.ll_day);
        }


    }
}
