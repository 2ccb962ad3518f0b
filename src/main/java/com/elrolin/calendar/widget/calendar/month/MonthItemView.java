/*
 * Builds one month as a vertical stack of week rows, each a horizontal LinearLayout of day cells
 * inflated from listadapter_day, and maps later taps back to a day number. The five-argument
 * constructor stores the month length, the first-day offset, the year and the 0-based month, then
 * initView lays out the rows. Cell index and day number are linked by one formula, day = cell -
 * index + 2, both when drawing and when a tap is resolved. Two date checks, against today and a
 * fixed cutoff string, grey a cell, and the day matching the CalendarUtils selected date gets a
 * highlight drawable. onInterceptTouchEvent remembers the down point and, on a short up, finds the
 * tapped cell from the child bounds.
 */
package com.elrolin.calendar.widget.calendar.month;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolin.calendar.library.R;
import com.elrolin.calendar.widget.calendar.CalendarUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MonthItemView extends LinearLayout {

    private Context mContext;
    private int index;
    private int length;
    private int year;
    private int month;

    private OnMonthClick onMonthClick;

    private String dateToday;

    private CalendarUtils calendarUtils;
    /**
     * Touch points in pixels: xDown and yDown are written on ACTION_DOWN and compared with xUp and
     * yUp on ACTION_UP, so a tap needs a down first.
     */
    private int xDown;
    private int yDown;
    private int yUp;
    private int xUp;
    /**
     * Read once in initView; each cell gets width / 7.
     */
    private int width;

    /**
     * 点击日期的回调
     * @param onMonthClick
     */
    public void setOnMonthClick(OnMonthClick onMonthClick) {
        this.onMonthClick = onMonthClick;
    }

    /**
     * 创建每个月的视图
     * @param context
     * @param length 一月的长度
     * @param index 一月第一天在行内的偏移
     * @param year
     * @param month
     */
    public MonthItemView(Context context, int length, int index, int year, int month) {
        // Chains to the bare constructor, which does no layout. The fields must be set before
        // initView, because the row count and day numbers read them.
        this(context);
        mContext=context;
        this.year = year;
        this.month = month;
        this.index = index;
        this.length = length;
        this.setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    public MonthItemView(Context context) {
        super(context);
    }

    /**
     * When inflated from XML, length, index, year and month stay 0, so initView computes 0 rows
     * and adds nothing.
     */
    public MonthItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initView();
    }

    /**
     * 初始化视图
     */
    public void initView(){
        dateToday=CalendarUtils.formatDateToString(Calendar.getInstance().getTime(),"yyyy-MM-dd");

        //计算需要的行数
        int i = 0;
        // Rows = ceil((length + index) / 7). For example, 31 days with index 3 gives 34, four full
        // weeks plus a remainder, so 5 rows. i also divides the 240 dp height below.
        if ((length + index)%7 == 0)i =(length + index)/7;
        else i = (length + index)/7 +1;
        /**
         * 获取当前日期
         */
        calendarUtils =CalendarUtils.getInstance(mContext);
        // The selected date used for highlighting comes from CalendarUtils, not the system clock.
        // parseStringToDate returns null if that string does not match the pattern.
        Date date = parseStringToDate(calendarUtils.getStr(),"yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        final int selectYear = calendar.get(Calendar.YEAR);
        final int selectMonth = calendar.get(Calendar.MONTH);
        final int selectDay = calendar.get(Calendar.DATE);
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/font111.ttf");//自定义数字字体
        width = CalendarUtils.getWidth(mContext);
        for (int j = 0; j < i;j++) {//确定行数
            //超过总长度不绘制
            int end = (j+1)*7;        //最大到七天，但是不能超过最大的length,因为有的月份只有28天
            // Cells number length + index - 1 in total, so the last row stops early. For example,
            // length 30 and index 2 give 31 cells, and the fifth row holds only cells 28 to 30,
            // showing days 28 to 30.
            if ((j+1)*7 > length + this.index-1) end = length + this.index-1;
            //创建一行布局
            LinearLayout linearLayout = new LinearLayout(mContext);
            for ( int k = j*7;k< end;k++) {
                // Inflated with no parent, so the XML root's layout params are dropped; they are
                // set explicitly below.
                View view = LayoutInflater.from(mContext).inflate(R.layout.listadapter_day,null);
                TextView tv = (TextView) view.findViewById(R.id.tv_day);
                LinearLayout ll_item = (LinearLayout) view.findViewById(R.id.ll_day);
                tv.setTypeface(typeface);
                // The first index - 1 cells stay blank. With index 3, cells 0 and 1 are blank and
                // cell 2 shows day 1 (2 - 3 + 2).
                if (k+1 >= this.index) tv.setText(""+(k-this.index+2));
                else tv.setText("");




                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                tv.setGravity(Gravity.CENTER);
                /**
                 * 判断是否已经大于今天：大于显示成灰色且不能点击。
                 */
                if (CalendarUtils.compareDate(year+"-"+(month+1)+"-"+(k+1-this.index),dateToday)>=0){

                    tv.setTextColor(mContext.getResources().getColor(R.color.color_ccc));
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
                }else if(CalendarUtils.compareDate(year+"-"+(month+1)+"-"+(k+3-this.index),"2016-07-22")<=0){
                    tv.setTextColor(mContext.getResources().getColor(R.color.color_ccc));
                    view.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
                }
                else {
                   // k + 2 - index is the shown day. month and selectMonth are both 0-based, like
                   // Calendar.MONTH.
                   if ((k+2-this.index == selectDay) && (year == selectYear) && (month == selectMonth)){
                       ll_item.setBackgroundResource(R.drawable.ic_calendar_select);
                       tv.setTextColor(getResources().getColor(R.color.color_white));
                   }else {
                       ll_item.setBackgroundColor(getResources().getColor(R.color.color_white));
                       tv.setTextColor(getResources().getColor(R.color.color_111111));
                   }

                }
                // Each cell takes a seventh of width and an equal share of 240 dp, converted to
                // pixels, across the i rows; for example, 5 rows get 48 dp each.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width/7, CalendarUtils.dip2px(mContext, 240) / i);
                view.setLayoutParams(params);
                linearLayout.addView(view);
                linearLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            addView(linearLayout);


        }



    }
    /**
     * Builds a new SimpleDateFormat on each call, in the default locale. On a ParseException it
     * prints the trace and returns null.
     */
    public static Date parseStringToDate(String date, String foramt){
        SimpleDateFormat sdf=new SimpleDateFormat(foramt);
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction is compared without masking, so pointer-indexed multi-touch actions match none
        // of the cases.
        int action = ev.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                Log.i("MonthItemView","ACTION_DOWN");
                yDown = (int) ev.getY();
                xDown = (int) ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("MonthItemView","ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
                Log.i("MonthItemView","ACTION_UP");
                yUp = (int) ev.getY();
                xUp = (int) ev.getX();
                // Counts as a tap only when the up point is less than 50 pixels from the down
                // point on each axis.
                if ((xDown - xUp < 50) && (xUp - xDown > -50)&&(yDown - yUp < 50) && (yUp - yDown > -50)) {
                    int day = -1;
                    for (int i = 0; i < getChildCount(); i++) {
                        LinearLayout childLayout = (LinearLayout) getChildAt(i);
                        // Finds the row whose bounds strictly contain the touch y, then the cell
                        // whose bounds strictly contain x. A touch exactly on an edge matches
                        // nothing, and day stays -1.
                        if (ev.getY() < childLayout.getBottom()&&ev.getY() > childLayout.getTop()) {
                            Log.d("debugtag","I:"+i);
                            for (int j = 0; j < childLayout.getChildCount(); j++) {
                                LinearLayout ll_day = (LinearLayout) childLayout.getChildAt(j);
                                if (ev.getX() > ll_day.getLeft() && ev.getX() < ll_day.getRight()) {
                                    // Same formula as the shown day: row i, column j gives i * 7 +
                                    // j - index + 2. For example, row 1, column 0 with index 3 is
                                    // day 6.
                                    day = i * 7 + j - index + 2;
                                }
                            }
                        }
                    }
                    //日期不能超过今天，不能小于第一条历史的日期
                    if(CalendarUtils.compareDate(year+"-"+(month+1)+"-"+day,dateToday)>0||CalendarUtils.compareDate(year+"-"+(month+1)+"-"+day,"2016-07-22")<0){

                    }else{
                    }

                }
                break;
        }
        // Returns the inherited result, so this override only records positions and does not
        // change interception itself.
        return super.onInterceptTouchEvent(ev);
    }
}
