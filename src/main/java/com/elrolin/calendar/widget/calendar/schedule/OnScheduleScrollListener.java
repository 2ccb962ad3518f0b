/*
 * Gesture listener bound to one ScheduleLayout. It returns true from onDown and onScroll, so a
 * GestureDetector using it treats every down and scroll as consumed and keeps delivering the
 * gesture.
 */
package com.elrolin.calendar.widget.calendar.schedule;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class OnScheduleScrollListener extends GestureDetector.SimpleOnGestureListener {

    private ScheduleLayout mScheduleLayout;

    public OnScheduleScrollListener(ScheduleLayout scheduleLayout) {
        this.mScheduleLayout = scheduleLayout;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }
}
