/*
 * Callback receiving a picked date as year, month and day.
 */
package com.elraVan.yirimao.foundation.widget.calendar;

public interface OnMonthClick {
    void onclick(int year,int month,int day);
}
