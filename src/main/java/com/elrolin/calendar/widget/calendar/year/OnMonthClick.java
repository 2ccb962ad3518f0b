/*
 * Reports a tapped month cell by its 0-based grid position.
 */
package com.elrolin.calendar.widget.calendar.year;

public interface OnMonthClick {

    void onClick(int position);
}
