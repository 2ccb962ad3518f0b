/*
 * Callback for a tapped date in the calendar; month is one-based.
 */
package com.elrolin.calendar.widget.calendar;

public interface OnCalendarClickListener {
    void onClickDate(int year, int month, int day);
}
