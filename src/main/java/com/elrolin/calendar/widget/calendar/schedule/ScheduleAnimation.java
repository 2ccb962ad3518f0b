/*
 * Animation tied to a ScheduleLayout, a target ScheduleState and a vertical distance, all stored
 * by the constructor for applyTransformation to read. Each run lasts 200 ms and eases out through
 * a DecelerateInterpolator with factor 1.5, so motion slows toward the end. applyTransformation
 * receives that eased fraction as interpolatedTime.
 */
package com.elrolin.calendar.widget.calendar.schedule;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

public class ScheduleAnimation extends Animation {

    private ScheduleLayout mScheduleLayout;
    private ScheduleState mState;

    private float mDistanceY;

    public ScheduleAnimation(ScheduleLayout scheduleLayout, ScheduleState state, float distanceY) {
        this.mScheduleLayout = scheduleLayout;
        this.mState = state;
        this.mDistanceY = distanceY;
        this.setDuration(200);
        Interpolator interpolator = new DecelerateInterpolator(1.5f);
        this.setInterpolator(interpolator);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if(mState == ScheduleState.OPEN) {

        }
    }
}
