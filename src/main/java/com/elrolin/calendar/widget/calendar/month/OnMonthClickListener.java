/*
 * Taps on a day of the shown month, or on a day of the previous or next month shown beside it.
 */
package com.elrolin.calendar.widget.calendar.month;

public interface OnMonthClickListener {
    void onClickThisMonth(int year, int month, int day);

    void onClickLastMonth(int year, int month, int day);

    void onClickNextMonth(int year, int month, int day);
}
