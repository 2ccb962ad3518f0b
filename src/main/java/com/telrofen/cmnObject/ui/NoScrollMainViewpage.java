package com.telrofen.cmnObject.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the card screens: page 0 is a loader of the previous page of data and page 1 the first
 * card. setIndex tells which page of data is shown; at index 0 there is nothing before it, so a
 * swipe from the first card back onto the loader is held.
 */
public class NoScrollMainViewpage extends NoScrollViewpage {
    private int index;
    private float downX;
    private float downY;
    private float lastX;

    public NoScrollMainViewpage(Context context) {
        super(context);
    }

    public NoScrollMainViewpage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastX = downX;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                // Swallows horizontal moves to the right on the first card of index 0.
                if (index == 0 && getCurrentItem() <= 1 && x > lastX
                        && Math.abs(x - downX) > Math.abs(ev.getY() - downY)) {
                    return true;
                }
                lastX = x;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
