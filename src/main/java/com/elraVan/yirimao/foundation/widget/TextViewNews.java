/*
 * Draws a title wrapped into lines by StaticLayout, then a rounded rectangle and the word "New"
 * near the top-left corner. setText stores a new title and calls invalidate() so the next onDraw
 * uses it. Both paints are built once in initView.
 */
package com.elraVan.yirimao.foundation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.yirimao.R;

public class TextViewNews extends View {
	private Context mContext;
	private TextPaint mTextPaint;
	private String title = "";
	private Paint mPaint;

	public TextViewNews(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	private void initView() {
		mTextPaint = new TextPaint();
		mTextPaint.setColor(mContext.getResources().getColor(R.color.color_484848));
		mTextPaint.setTextSize(DeviceUtil.sp2px(mContext, 17));
		mPaint = new Paint();
		mPaint.setColor(mContext.getResources().getColor(R.color.gifCardColor));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The wrap width comes from DeviceUtil.getWidth and not from this view's own width. A
		// spacing multiplier of 1.0 with 0 extra keeps the paint's normal line spacing.
		StaticLayout mLayout = new StaticLayout(title, mTextPaint, DeviceUtil.getWidth(mContext), Layout.Alignment.ALIGN_NORMAL,
				1.0F, 0.0F, true);
		canvas.save();
		mLayout.draw(canvas);
		canvas.restore();
		canvas.drawRoundRect(new RectF(80, 260, 0, 0), 20, 15, mPaint);
		// ascent() is negative, so a baseline at -ascent puts the tops of the glyphs at y=0.
		canvas.drawText("New", 0, -mTextPaint.ascent(), mTextPaint);
	}

	public void setText(String str) {
		title = str;
		invalidate();
	}
}
