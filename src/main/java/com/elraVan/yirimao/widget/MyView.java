/*
 * A view that fills its whole area with black and draws a fixed label centred in it, using a
 * resource colour at text size 50.
 */
package com.elraVan.yirimao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.elraVan.yirimao.R;

public class MyView extends View
{
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect mBounds = new Rect();
	private int mCount;

	public MyView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		mPaint.setColor(Color.BLACK);
		canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		mPaint.setColor(getResources().getColor(R.color.color_484848));
		mPaint.setTextSize(50);
		mPaint.getTextBounds("我赞过的", 0, "我赞过的".length(), mBounds);
		String text = String.valueOf(mCount);
		
		// Centre the label using the measured text size in mBounds.
		float textWidth = mBounds.width();
		float textHeight = mBounds.height();
		
		// Adding half the text height to the vertical middle lowers the baseline so the glyphs sit
		// centred. For example, a 400-high view with 40-high text gives a baseline at 220.
		canvas.drawText("我赞过的", getWidth()/2 -textWidth/2, getHeight()/2+textHeight/2, mPaint);
	}

}
