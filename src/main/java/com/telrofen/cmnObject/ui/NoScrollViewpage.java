/*
 * ViewPager whose touch paging can be switched off with setNoScroll. While the switch is on, both
 * the intercept and touch handlers return false, so the pager neither pages nor claims the touch,
 * and the touch goes on to the pages.
 */
package com.telrofen.cmnObject.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off; taps still reach the pages.
 */
public class NoScrollViewpage extends ViewPager {
    private boolean noScroll = false;

    public NoScrollViewpage(Context context) {
        super(context);
    }

    public NoScrollViewpage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public boolean isNoScroll() {
        return noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves taps and drags to the views inside the current page.
        if (noScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
