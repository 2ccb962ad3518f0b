/*
 * A ListView that turns off overscroll in each constructor and measures itself to the height of
 * all its rows instead of a bounded height.
 */
package com.elraVan.yirimao.foundation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NoScrollListView extends ListView {

	public NoScrollListView(Context context) {
		super(context);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(View.OVER_SCROLL_NEVER);

	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/** Measures with an unbounded height so every item is laid out. */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps the mode in its top two bits, so a size of Integer.MAX_VALUE >> 2 is
		// the largest that fits in the remaining 30 bits without corrupting the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
