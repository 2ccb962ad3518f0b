/*
 * Callback that receives a selected year as an int.
 */
package com.elrolin.calendar.widget.calendar;

public interface OnYearSelect {
    void onYearSelect(int year);
}
