/*
 * Date helpers for the month calendar views: day counts, the weekday of a month's first day, week
 * and month distances, fixed holiday labels, date formatting, dp-to-pixel conversion and screen
 * width. Most methods are static and keep no state. getInstance builds one shared object. That
 * object's holiday map is loaded from an asset on the first call, and its str field carries the
 * selected yyyy-MM-dd date that the month views read. Months are zero-based throughout, as in
 * java.util.Calendar.
 */
package com.elrolin.calendar.widget.calendar;

import android.content.Context;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class CalendarUtils {

    /**
     * Looked up by year followed by zero-based month as one string; stays null if the asset could
     * not be read.
     */
    private static Map<String, int[]> sAllHolidays;

    private static CalendarUtils sUtils;
    /**
     * Selected date as yyyy-MM-dd text, shared by every caller through the singleton;
     * MonthFragment and MonthDayAdapter parse it when drawing.
     */
    private String str;

    /**
     * Synchronized so the instance and holiday map are created once; the context is used only on
     * that first call to open the asset, so later calls ignore it.
     */
    public static synchronized CalendarUtils getInstance(Context context) {
        if (sUtils == null) {
            sUtils = new CalendarUtils();
            initAllHolidays(context);
        }
        return sUtils;
    }

    private static void initAllHolidays(Context context) {
        try (InputStream is = context.getAssets().open("holiday.json")) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int b;
            // Copies the asset one byte at a time until read returns -1 at end of stream.
            while ((b = is.read()) != -1) {
                baos.write(b);
            }
            // The TypeToken keeps the generic Map<String, int[]> type through erasure so Gson
            // knows what to build; on an IOException the map stays unset and getHolidays falls
            // back to empty arrays.
            sAllHolidays = new Gson().fromJson(
                    baos.toString(), new TypeToken<Map<String, int[]>>() {}.getType());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取月份的总天数
     *
     * @param year  年份
     * @param month 月份
     * @return 总天数
     */
    public static int getMonthDays(int year, int month) {
        // Shifts the zero-based month to 1..12; any other value falls to -1. February follows the
        // Gregorian rule, where century years must divide by 400 and others by 4, so 1900 gives
        // 28, 2000 gives 29 and 2024 gives 29.
        switch (month + 1) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                return year % (year % 100 == 0 ? 400 : 4) == 0 ? 29 : 28;
            default:
                return -1;
        }
    }

    public String getStr() {
        return str;
    }

    public static int dip2px(Context context,float dpValue){
        final float scale= context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 15 dp
        // at density 1.5 is 22.5, which becomes 23.
        return  (int)(dpValue*scale+ 0.5f);
    }


    public void setStr(String str) {
        this.str = str;
    }

    /**
     * 获取月份的第一天是星期几
     *
     * @param year  年份
     * @param month 月份
     * @return 第一天是星期几
     */
    public static int getFirstDayWeek(int year, int month) {
        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday; only date fields are set, so the
        // time of day stays at the current moment.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Counts Sunday-first week rows from the first date to the last, negative when the last is
     * earlier. firstDay (0 for Sunday) moves the first date back to its week start so truncating
     * division counts boundaries crossed; the earlier branch shifts by firstDay - 6 so truncation
     * toward zero still lands on week edges. Example: a Wednesday (firstDay 3) to the Sunday four
     * days later gives (4+3)/7 = 1; to the Saturday four days before gives (-4-3)/7 = -1.
     */
    public static int getWeeksAgo(int year, int month, int dayFirst, int yearLast, int monthLast, int dayLast) {
        Calendar calendarFirst = Calendar.getInstance();
        calendarFirst.set(year, month, dayFirst);
        int firstDay = calendarFirst.get(Calendar.DAY_OF_WEEK) - 1;
        Calendar calendarLast = Calendar.getInstance();
        calendarLast.set(yearLast, monthLast, dayLast);

        long weeks;
        long diff = calendarLast.getTimeInMillis() + calendarLast.get(Calendar.ZONE_OFFSET) + calendarLast.get(Calendar.DST_OFFSET)
                - (calendarFirst.getTimeInMillis() + calendarFirst.get(Calendar.ZONE_OFFSET) + calendarFirst.get(Calendar.DST_OFFSET));

        if (calendarLast.getTimeInMillis() > calendarFirst.getTimeInMillis()) {
            // The day and week constants are int products that fit in an int; adding them to the
            // long difference makes the whole sum long.
            weeks = (diff + firstDay * 24 * 3600 * 1000) / (1000 * 60 * 60 * 24 * 7);
        } else {
            weeks = (diff + (firstDay - 6) * 24 * 3600 * 1000) / (1000 * 60 * 60 * 24 * 7);
        }

        return (int) weeks;
    }

    /**
     * 获取当前日期是第几行
     *
     * @param year
     * @param month
     * @param day
     * @return
     */
    public static int getWeekRow(int year, int month, int day) {
        int firstDay = getFirstDayWeek(year, month);
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        int curDay = calendar.get(Calendar.DAY_OF_WEEK);
        // Zero-based row in a Sunday-first grid; a Saturday closes its row, so one is taken off
        // before dividing. Example with a Wednesday start (firstDay 4): day 4, a Saturday, gives
        // 6/7 = 0; day 5, a Sunday, gives 8/7 = 1.
        return curDay == 7 ? (day - 1 + firstDay - 1) / 7 : (day + firstDay - 1) / 7;
    }

    /**
     * 获取当前阳历日期是否是节日
     *
     * @param year  年
     * @param month 月
     * @param day   日
     * @return 节日或空
     */
    public static String getHolidayFromSolar(int year, int month, int day) {
        // Matches zero-based month and day against a fixed list and returns its label, or an empty
        // string when nothing matches; year matters only for April 4 to 6.
        String holiday = "";
        if (month == 0 && day == 1) holiday = "元旦";
        else if (month == 1 && day == 14) holiday = "情人节";
        else if (month == 2 && day == 8) holiday = "妇女节";
        else if (month == 2 && day == 12) holiday = "植树节";
        else if (month == 3) {
            if (day == 1) {
                holiday = "愚人节";
            } else if (day >= 4 && day <= 6) {
                // Only one of April 4, 5 or 6 gets the label, picked by a truncated formula on
                // years since 1900 or 2000; the other two return empty. Example: 2017 gives
                // 17*0.2422 + 4.81 - 4 = 4.93, so April 4.
                if (year <= 1999) {
                    if ((int) ((year - 1900) * 0.2422 + 5.59 - ((year - 1900) / 4)) != day) {
                        return holiday;
                    }
                } else {
                    if ((int) ((year - 2000) * 0.2422 + 4.81 - ((year - 2000) / 4)) != day) {
                        return holiday;
                    }
                }
                holiday = "清明节";
            }
        } else if (month == 4 && day == 1) holiday = "劳动节";
        else if (month == 4 && day == 4) holiday = "青年节";
        else if (month == 4 && day == 12) holiday = "护士节";
        else if (month == 5 && day == 1) holiday = "儿童节";
        else if (month == 6 && day == 1) holiday = "建党节";
        else if (month == 7 && day == 1) holiday = "建军节";
        else if (month == 8 && day == 10) holiday = "教师节";
        else if (month == 9 && day == 1) holiday = "国庆节";
        else if (month == 10 && day == 11) holiday = "光棍节";
        else if (month == 11 && day == 25) holiday = "圣诞节";
        return holiday;
    }

    /**
     * Concatenates year and zero-based month, so 2017 with month 3 looks up "20173"; a missing key
     * or unloaded map both yield a new all-zero array of 42 entries, never null.
     */
    public int[] getHolidays(int year, int month) {
        if (sAllHolidays != null) {
            int[] holidays = sAllHolidays.get(year + "" + month);
            if (holidays == null) {
                holidays = new int[42];
            }
            return holidays;
        }
        return new int[42];
    }

    /**
     * 比较两个日期,若第一个日期大,则返回1;若后一个日期大,则返回-1;若两个日期相等,则返回0
     *
     * @param stringDate1 日期格式1
     * @param stringDate2 日期格式2
     * @return
     */
    public static int compareDate(String stringDate1, String stringDate2) {
        int result;
        // SimpleDateFormat is lenient by default, so out-of-range days roll over: "2017-3-0"
        // parses as the last day of February, which matters because the month views build day
        // strings that can be 0 or less. Any exception returns 0, the same as equal dates.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date1 = format.parse(stringDate1);
            Date date2 = format.parse(stringDate2);
            result = date1.getTime() > date2.getTime() ? 1 : date1.getTime() < date2.getTime() ? -1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return result;

    }


    public static String formatDateToString(Date date, String strFormat) {
        // A new formatter per call, since SimpleDateFormat holds mutable state; it uses the
        // default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
        return sdf.format(date);
    }

    /**
     * @param format eg. yyyy-MM-dd
     * @return
     */
    public static String transferLongToDate(String format, long mill) {
        // mill is epoch milliseconds, rendered in the default time zone with the given pattern.
        DateFormat formatter = new SimpleDateFormat(format);
        Date curDate = new Date(mill);
        return formatter.format(curDate);
    }

    public static int getWidth(Context mContext){
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        // Width of the default display in pixels; MonthFragment divides it by seven for each day
        // cell.
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 获取两月间的距离
     * @param srcYear
     * @param srcMonth
     * @param compareYear
     * @param compareMonth
     * @return
     */
    public static int getMonthsAgo(int srcYear, int srcMonth, int compareYear, int compareMonth){

        // Signed difference in months: 2016 month 5 to 2017 month 2 is 12 + (2 - 5) = 9, and
        // swapping the arguments gives -9.
        return (compareYear - srcYear) * 12 + (compareMonth - srcMonth) ;
    }

}
