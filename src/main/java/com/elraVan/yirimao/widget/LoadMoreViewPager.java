/*
 * A ViewPager that logs the action code of each hover event and then hands it to the normal hover
 * dispatch. Touch handling and paging are left unchanged.
 */
package com.elraVan.yirimao.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telrofen.cmnObject.util.LogUtil;

public class LoadMoreViewPager extends ViewPager {

	public LoadMoreViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected boolean dispatchHoverEvent(MotionEvent event) {
		LogUtil.logD(event.getAction()+"event.getAction()");
		return super.dispatchHoverEvent(event);
	}
	
}
