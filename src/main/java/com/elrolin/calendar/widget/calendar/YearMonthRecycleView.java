/*
 * RecyclerView subclass constructed from a Context alone, adding no behavior of its own.
 */
package com.elrolin.calendar.widget.calendar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

public class YearMonthRecycleView extends RecyclerView {

    private float mDownX;
    private float mDownY;

    public YearMonthRecycleView(Context context) {
        super(context);
    }
}
