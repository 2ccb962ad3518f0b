/*
 * Static date helpers built on java.util.Calendar and SimpleDateFormat, which use the default
 * locale and time zone. They format and parse dates with a given pattern, turn elapsed time into
 * Chinese "ago" labels, and compute differences between date strings. The label methods format and
 * normalFormat share one threshold chain, and both use the truncating toSeconds…toYears
 * conversions. Parse failures are handled differently by method: parseStringToDate returns null,
 * sumMonth and yearDateDiff return 0, and daysOfTwo and compareDate throw
 * IllegalArgumentException. Each call builds its own formatter, so no formatter state is shared
 * between threads.
 */
package com.telrofen.cmnObject.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /**
     * These durations are in milliseconds; ONE_WEEK is used only for the month/year threshold in
     * format.
     */
    private static final long ONE_SECOND = 1000;
    private static final long ONE_MINUTE = 60 * ONE_SECOND;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    private static final long ONE_WEEK = 7 * ONE_DAY;
    /**
     * Each suffix is appended to a numeric count, for example 5 + ONE_MINUTE_AGO.
     */
    private static final String ONE_SECOND_AGO = "秒前";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_YEAR_AGO = "年前";

    /**
     * 根据指定日期获取对应的星期对象
     *
     * @param date 日期
     * @return 表示星期日期的字符串
     */
    public static String getWeekOfDate(Date date) {
        String[] weekDaysName = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // array from Sunday: Wednesday is 4, which gives index 3.
        int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (intWeek < 0) {
            intWeek = 0;
        }
        return weekDaysName[intWeek];
    }

    /**
     * 讲字符串解析成日期对象
     *
     * @param date         字符串类型
     * @param dateTemplate 对应需要解析的格式对象模板
     * @return 日期对象
     */
    public static Date parseStringToDate(String date, String dateTemplate) {
        SimpleDateFormat format = new SimpleDateFormat(dateTemplate);
        Date result = null;
        try {
            // On a ParseException the result stays null, so callers must check it, as yearDateDiff
            // does.
            result = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param date
     * @param dateTemplate （yyyy/MM/dd hh:mm:ss）
     * @return 格式化的字符串时间对象
     */
    public static String formatDateToString(Date date, String dateTemplate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateTemplate);
        return dateFormat.format(date);
    }

    /**
     * 将时间戳转换为时间
     *
     * @param dateTemplate
     * @param msec
     * @return
     */
    public static String transferLongToDate(String dateTemplate, long msec) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateTemplate);
        // msec is milliseconds since the epoch, whereas normalFormat takes seconds.
        Date d = new Date(msec);
        return sdf.format(d);
    }


    public static String format(Date date) {
        String tip = "";
        long delta = new Date().getTime() - date.getTime();
        if (delta < 1L * ONE_MINUTE) {
            long seconds = toSeconds(delta);
            // A future date gives a negative delta and lands here; for example, -5000 ms gives -5
            // seconds, which is clamped to "1秒前".
            tip = (seconds <= 0 ? 1 : seconds) + ONE_SECOND_AGO;
        } else if (delta < 45L * ONE_MINUTE) {
            long minutes = toMinutes(delta);
            tip = (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;
        } else if (delta < 24L * ONE_HOUR) {
            long hours = toHours(delta);
            tip = (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
        } else if (delta < 48L * ONE_HOUR) {
            // Any delta from 24 to 48 hours reads as yesterday, whatever the calendar day.
            tip = "昨天";
        } else if (delta < 30L * ONE_DAY) {
            long days = toDays(delta);
            tip = (days <= 0 ? 1 : days) + ONE_DAY_AGO;
        } else if (delta < 12L * 4L * ONE_WEEK) {
            long months = toMonths(delta);
            tip = (months <= 0 ? 1 : months) + ONE_MONTH_AGO;
        } else {
            long years = toYears(delta);
            tip = (years <= 0 ? 1 : years) + ONE_YEAR_AGO;
        }
        return tip;
    }

    public static String normalFormat(long time) {
        // time is in seconds and is scaled to milliseconds before the comparison.
        long ms = time * 1000;
        String tip = "";
        Date date = new Date(ms);
        long delta = new Date().getTime() - date.getTime();
        if (delta < 1L * ONE_MINUTE) {
            long seconds = toSeconds(delta);
            tip = (seconds <= 0 ? 1 : seconds) + ONE_SECOND_AGO;
        } else if (delta < 45L * ONE_MINUTE) {
            long minutes = toMinutes(delta);
            tip = (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;
        } else if (delta < 24L * ONE_HOUR) {
            long hours = toHours(delta);
            tip = (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
        } else if (delta < 48L * ONE_HOUR) {
            tip = "昨天";
        } else {
            // Anything older than 48 hours is shown as a two-digit month and day, not as a
            // relative label.
            return transferLongToDate("MM-dd", ms);
        }
        return tip;
    }

    /**
     * Each unit divides the one before it with integer truncation: 119,999 ms gives 119 s, then 1
     * minute.
     */
    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    private static long toMonths(long date) {
        // A month is taken as 30 days and a year as 12 such months, that is 360 days.
        return toDays(date) / 30L;
    }

    private static long toYears(long date) {
        return toMonths(date) / 12L;
    }

    /**
     * 求两个日期之间的间隔月份 如 2014年7月 2014-08-01 即von 2014-07-01 到 bis 2014-08-01
     * 是1个月的距离
     */
    public static int sumMonth(String von, String bis) {
        // 得到两个日期相差的月份
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Calendar calendarBegin = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        try {
            // Only the year and month are read. MONTH is zero-based, but the offset cancels in the
            // difference: month 11 of year N against month 2 of year N+1 gives 10-1 + (-12) = -3,
            // so 3.
            calendarBegin.setTime(sdf.parse(von));
            calendarEnd.setTime(sdf.parse(bis));

            int monthDiff = calendarBegin.get(Calendar.MONTH) - calendarEnd.get(Calendar.MONTH);
            int yearDiffInMonths = (calendarBegin.get(Calendar.YEAR) - calendarEnd.get(Calendar.YEAR)) * 12;
            // The absolute value makes the argument order irrelevant.
            return Math.abs(yearDiffInMonths + monthDiff);
        } catch (Exception e) {
            // A parse failure returns 0, which looks the same as two dates in the same month.
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 计算两个日期之间有多少年，比如 2009-3-5到2011-5-5就是3年
     *
     * @param begins
     * @param ends
     * @return
     */
    public static int yearDateDiff(String begins, String ends) {
        Calendar cal_begin, cal_end;
        // 获得当前时间

        cal_begin = Calendar.getInstance();
        cal_end = Calendar.getInstance();
        Date d_begin, d_end;
        // 将要对比的字符串转换成date
        d_begin = parseStringToDate(begins, "yyyy");
        d_end = parseStringToDate(ends, "yyyy");
        // 0 is returned on a parse failure, as sumMonth does.
        if (d_begin == null || d_end == null) {
            return 0;
        }
        // 给cal设置要对比的时间
        cal_begin.setTime(d_begin);
        cal_end.setTime(d_end);
        // Counts years inclusively: 2009 to 2011 gives 3.
        int time = cal_end.get(Calendar.YEAR) - cal_begin.get(Calendar.YEAR);
        // When ends is a year before begins the result is 0, and it goes lower the further back
        // ends lies.
        time++;
        return time;
    }

    /**
     * 得到某个日期到另外一个日期的天数
     *
     * @param _date
     * @param date_
     * @return
     */
    public static int daysOfTwo(String _date, String date_) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        long time1 = 0;
        try {
            // Both strings must be in yyyy-MM-dd form.
            calendar.setTime(format.parse(_date));
            time1 = calendar.getTimeInMillis();
            // If either parse fails, an IllegalArgumentException is thrown.
            calendar.setTime(format.parse(date_));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        // Rounds to the nearest whole day, so a day that is short or long in local time does not
        // shift the count.
        long between_days = Math.round((calendar.getTimeInMillis() - time1) / (double) (1000 * 3600 * 24));
        // The result is positive when date_ is later, and a count outside int range makes parseInt
        // throw NumberFormatException.
        return Integer.parseInt(String.valueOf(between_days));
    }

    public static int twoDays(String _date, String date_) {
        // Both arguments are decimal strings of seconds; a non-number throws
        // NumberFormatException.
        int _time = Integer.parseInt(_date);
        int date_time = Integer.parseInt(date_);
        // Integer division truncates toward zero: a difference of 100000 s gives 1 day, and
        // -100000 gives -1.
        return (date_time - _time) / 3600 / 24;
    }


    /**
     * 比较时间大小，格式为yyyy-MM-dd
     *
     * @param DATE1
     * @param DATE2
     * @return
     */

    public static int compareDate(String DATE1, String DATE2) {

        // Only the calendar day is compared; no time of day is parsed.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        try {

            Date dt1 = df.parse(DATE1);

            Date dt2 = df.parse(DATE2);

            // Returns 1 when DATE1 is later, -1 when earlier, and 0 when equal; throws
            // IllegalArgumentException when either date fails to parse.
            if (dt1.getTime() > dt2.getTime()) {

                System.out.println("dt1 在dt2前");

                return 1;

            } else if (dt1.getTime() < dt2.getTime()) {

                System.out.println("dt1在dt2后");

                return -1;

            } else {

                return 0;

            }

        } catch (Exception exception) {

            throw new IllegalArgumentException(exception);

        }

    }

}
