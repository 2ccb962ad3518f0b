/*
 * Callback that receives a selected month as an int.
 */
package com.elrolin.calendar.widget.calendar;

public interface OnMonthSelect {
    void onMonthSelect(int month);
}
