package com.elrolin.calendar.widget.calendar.year;

/**
 * 月份展开，收起接口
 */

public interface YearCalendarStatus {
    void showYearStatus();

    void hideYearStatus();
}
