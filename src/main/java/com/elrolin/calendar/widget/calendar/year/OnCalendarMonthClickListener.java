/*
 * Receives a year and a 0-based month picked in the year grid.
 */
package com.elrolin.calendar.widget.calendar.year;

/**
 * 点击月份
 */

public interface OnCalendarMonthClickListener {
    void onClick(int year, int month);
}
