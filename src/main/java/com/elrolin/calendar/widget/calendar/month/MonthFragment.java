/*
 * Draws one month as rows of day cells built directly into a LinearLayout. onCreate turns the
 * pager position and page count from the arguments into a year, a zero-based month, a day count
 * and a first weekday. onCreateView then builds the grid and colors each day against today, a
 * fixed cutoff and the selected date in the shared CalendarUtils instance. It reports taps on
 * allowed days through OnMonthClick, so arguments must be set before onCreate and the listener
 * before a tap.
 */
package com.elrolin.calendar.widget.calendar.month;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolin.calendar.library.R;
import com.elrolin.calendar.widget.calendar.CalendarUtils;
import com.telrofen.cmnObject.util.LogUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

/**
 * 显示月份详情
 */
public class MonthFragment extends Fragment {

    /**
     * Pager position; position count - 1 is the current month.
     */
    private int mIndex;
    private int mMonthCount;
    private LinearLayout mLlMonth;
    private View mView;
    private int year, month;
    /**
     * Number of days in the month.
     */
    private int length;
    /**
     * DAY_OF_WEEK of the 1st, 1 for Sunday, so index - 1 blank cells come first.
     */
    private int index;
    private Context mContext;
    private CalendarUtils calendarUtils;
    private OnMonthClick onMonthClick;
    /**
     * Today as yyyy-MM-dd, set in initView and read later by the click handlers.
     */
    private String dateToday;
    private int xDown;
    private int yDown;
    private int xUp;
    private int yUp;
    private int width;


    public void setOnMonthClick(OnMonthClick onMonthClick) {
        this.onMonthClick = onMonthClick;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIndex  = bundle.getInt("index");
            LogUtil.logD("index" + mIndex);
            mMonthCount  = bundle.getInt("count");
            // count is read first because getYearAndMonth offsets positions from it.
            int[] yearAndMonth = getYearAndMonth(mIndex);
            length = CalendarUtils.getMonthDays(yearAndMonth[0], yearAndMonth[1]);
            // The month is made one-based for the string; the parsed 1st of the month gives the
            // weekday for index.
            String dateStr = yearAndMonth[0] + "-" + (yearAndMonth[1] + 1) + "-01";
            Date date = parseStringToDate(dateStr, "yyyy-MM-dd");
            LogUtil.logD(dateStr + "----" +length);
            year = yearAndMonth[0];
            month = yearAndMonth[1];
            index = getWeekOfDate(date);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_month, null);
        // Taken here, once the fragment is attached, because initView needs it for inflation,
        // resources and the screen width.
        mContext = getContext();
        initView();

        return mView;
    }

    private void initView() {
        mLlMonth = (LinearLayout) mView.findViewById(R.id.ll_month);
        Calendar calendar = Calendar.getInstance();
        dateToday = CalendarUtils.formatDateToString(calendar.getTime(),"yyyy-MM-dd");
        LogUtil.logD(this.length+"----"+this.index);
        int rows;
        //计算星期行数
        if ((this.length+this.index-1) % 7 == 0){
            rows = ((this.length+this.index-1) / 7);
        }else {
            rows = ((this.length+this.index-1) / 7)+1;
        }
        calendarUtils = CalendarUtils.getInstance(mContext);
        // Expects the shared string to hold a yyyy-MM-dd date; its year, zero-based month and day
        // mark the selected cell.
        Date date = parseStringToDate(calendarUtils.getStr(), "yyyy-MM-dd");
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date);
        int selectYear = calendar1.get(Calendar.YEAR);
        int selectMonth = calendar1.get(Calendar.MONTH);
        int mSelectIndex = calendar1.get(Calendar.DAY_OF_MONTH);
        //设置字体
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/font111.ttf");
        // Screen width in pixels, divided by seven for each cell's width.
        width  = CalendarUtils.getWidth(mContext);
        //输出文字

        for (int day, month_day ,row = 0; row < rows; ) {
            // day is the last day number in this row, (row + 1) * 7 - index + 1, clipped to the
            // month length; cells then run from row * 7 up to that cap plus index - 1.
            day = (row + 1) * 7 - index + 1;
            month_day = day > length ? length : day;
            LinearLayout layout = new LinearLayout(mContext);

            for (int col = row * 7; col < month_day + index-1; ) {
                View rootView = LayoutInflater.from(mContext).inflate(R.layout.listadapter_day, null);
                final TextView mTvDay = (TextView) rootView.findViewById(R.id.tv_day);
                // Captured before col is incremented, so a cell showing day d has cellIndex = d +
                // index - 2.
                final int cellIndex = col;
                final LinearLayout mLlDay = (LinearLayout) rootView.findViewById(R.id.ll_day);
                mTvDay.setTypeface(typeface);
                // Incrementing col here also advances the loop; afterwards col - index + 1 is the
                // day shown, and the first index - 1 cells stay blank.
                if (++col >= index) {
                    mTvDay.setText(col - index + 1 + "");
                } else {
                    mTvDay.setText("");
                }
                mTvDay.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                mTvDay.setGravity(Gravity.CENTER);
                mTvDay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.logD("点击了");
                        String s = mTvDay.getText().toString();
                        if (onMonthClick != null && !TextUtils.isEmpty(s) ) {
                            // Blank cells are already skipped by the empty-text check. These
                            // strings hold d - 1 against today and d + 1 against the fixed cutoff,
                            // both parsed leniently, and only when both checks pass is the day
                            // sent with the zero-based month.
                            if (CalendarUtils.compareDate(year+"-"+(month+1)+"-"+ (cellIndex + 1 - index),dateToday)<0&&
                                    CalendarUtils.compareDate(year+"-"+(month+1)+"-"+ (cellIndex + 3-index),"2016-07-22")>0) {
                                onMonthClick.onClick(year,month, Integer.parseInt(s));

                            }
                        }
                    }
                });
                // With col already incremented, these strings hold d - 1 against today and d + 1
                // against the cutoff. Later days and days up to the cutoff are greyed; the rest
                // are dark, or drawn with the select background and white text when they match the
                // selected date.
                if (CalendarUtils.compareDate(year+"-"+(month+1)+"-"+ (col - index),dateToday)>=0){
                    mTvDay.setTextColor(mContext.getResources().getColor(R.color.color_ccc));
                    rootView.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
                }else if (CalendarUtils.compareDate(year+"-"+(month+1)+"-"+ (col + 2-index),"2016-07-22")<=0){
                    mTvDay.setTextColor(mContext.getResources().getColor(R.color.color_ccc));
                    rootView.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
                }else {
                    if (col + 1 - index == mSelectIndex && year == selectYear && month == selectMonth) {
                        mLlDay.setBackgroundResource(R.drawable.ic_calendar_select);
                        mTvDay.setTextColor(mContext.getResources().getColor(R.color.color_white));


                    } else {
                        mLlDay.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
                        mTvDay.setTextColor(mContext.getResources().getColor(R.color.color_111111));
                    }
                }

                // Each cell is a seventh of the screen wide and 240 dp divided by the row count
                // tall; explicit params are needed because the cell was inflated without a parent.
                rootView.setLayoutParams(new LinearLayout.LayoutParams(width/7, CalendarUtils.dip2px(mContext,240) / rows ));
                layout.addView(rootView);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

            }
            // Each finished row is appended to ll_month, and row advances here rather than in the
            // for header.
            mLlMonth.addView(layout);
            row++;
        }


    }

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

    /**
     *  通过获取位置获取当前月的时间
     * @param position
     * @return
     */
    private int[] getYearAndMonth(int position) {
        int[] yearAndMonth = new int[2];
        // Offsets the current month so position count - 1 is this month and position 0 is count -
        // 1 months back; count 10 with position 7 gives two months ago. Joda months run 1 to 12,
        // so one is subtracted to match Calendar.
        DateTime dateTime = new DateTime().plusMonths(position - mMonthCount + 1);
        yearAndMonth[0] = dateTime.getYear();
        yearAndMonth[1] = dateTime.getMonthOfYear()-1;
        return yearAndMonth;
    }
    /**
     * 根据日期返回日期是星期几
     * @param date Date
     * @return dayForWeek 周几
     */
    public static int getWeekOfDate(Date date) {
        // Returns Calendar's DAY_OF_WEEK, 1 for Sunday through 7 for Saturday, which onCreate
        // stores as index.
        Calendar  cal = Calendar.getInstance();
        cal.setTime(date);

//一周的第几天
        int w = cal.get(Calendar.DAY_OF_WEEK);
        if (w < 0)   w = 0;

        return w;
    }
}
