/*
 * A ViewPager whose swiping can be turned off with setScrollble. When it is off,
 * dispatchTouchEvent filters touch events instead of blocking them all.
 */
package com.elraVan.yirimao.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CanotSlidingViewpager extends ViewPager {
	private boolean isCanScroll = true;
	private float beforeX;
	public CanotSlidingViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CanotSlidingViewpager(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret =false;
		if(isCanScroll){
			ret = super.dispatchTouchEvent(ev);
		}else{
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				beforeX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				float endX = ev.getX();
				// When scrolling is off, a move left of the last recorded x is swallowed. For
				// example, 300 to 280 gives -20 and is dropped, while 300 to 320 passes through
				// and moves beforeX to 320.
				if(endX - beforeX < 0){
					return true;
				}else{
					beforeX = endX;
				}
				break;
			}
			ret = super.dispatchTouchEvent(ev);
		}
		return ret;
	}

	public boolean isScrollble() {
		return isCanScroll;
	}

	public void setScrollble(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}
	
}
