/*
 * Callback taking a year, a month and a selected value.
 */
package com.elrolin.calendar.widget.calendar.month;

public interface OnMonthClick {
    public void onClick(int year,int month,int select);
}
