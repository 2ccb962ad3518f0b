/*
 * A LinearLayout subclass with only the inflation constructor that takes a context and attributes.
 */
package com.elraVan.yirimao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout
{
	public CalendarLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
	}
}
