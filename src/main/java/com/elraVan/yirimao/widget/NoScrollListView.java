/*
 * A ListView with over-scroll effects turned off in every constructor. It measures itself to its
 * full content height.
 */
package com.elraVan.yirimao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NoScrollListView extends ListView
{

	public NoScrollListView(Context context)
	{
		super(context);
		setOverScrollMode(View.OVER_SCROLL_NEVER);

	}

	public NoScrollListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOverScrollMode(View.OVER_SCROLL_NEVER);

	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		setOverScrollMode(View.OVER_SCROLL_NEVER);

	}

	/*
	 * 重写该方法，达到使ListView适应ScrollView的效果
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{

		// The size is shifted right by two because the top two bits of a MeasureSpec hold the
		// mode. AT_MOST with this large cap lets the list report the height of all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, expandSpec);

	}
}
