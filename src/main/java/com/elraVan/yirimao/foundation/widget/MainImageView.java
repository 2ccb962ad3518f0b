/*
 * An ImageView that handles its own touch stream and calls the stored click listener itself when a
 * finger lifts within 100 pixels of where it went down on both axes. onTouchEvent keeps the down
 * point in fields and compares it against the up point, ignoring moves. setOnClickListener saves
 * the listener for that call, and onDraw logs exceptions from the parent draw instead of throwing
 * them.
 */
package com.elraVan.yirimao.foundation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.telrofen.cmnObject.util.LogUtil;

public class MainImageView extends ImageView {
	private int yDown;
	private int xDown;
	private int yUp;
	private int xUp;
	private OnClickListener onClickListener;
	public MainImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;
		// Returning true for ACTION_DOWN is what keeps the later MOVE and UP events coming to this
		// view.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			yDown = (int) event.getY();
			xDown = (int) event.getX();
			LogUtil.logD("onTouchEventACTION_DOWN");
			LogUtil.logD("yDown:"+yDown);
			LogUtil.logD("xDown:"+xDown);
			consumed = true;
			break;
		case MotionEvent.ACTION_UP:
			LogUtil.logD("onTouchEventACTION_UP");
			yUp = (int) event.getY();
			xUp = (int) event.getX();
			LogUtil.logD("yUp:"+yUp);
			LogUtil.logD("xUp:"+xUp);
			// a release close to the press point counts as a click
			if(xDown-xUp < 100 && xDown-xUp >-100 && yDown-yUp < 100 && yDown-yUp >-100){
				// Skipped if no listener was set, since onClickListener is null until
				// setOnClickListener runs.
				if (this.onClickListener != null) {
					this.onClickListener.onClick(this);
				}
				consumed = true;
				
			}else{
				consumed = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			break;
		}
		return consumed;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		this.onClickListener =l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			
			super.onDraw(canvas);
		} catch(Exception e) {
			/*
			 * Handling "Canvas: trying to use a recycled bitmap error"
			 */
			LogUtil.logD("NotRecycledImageView.onDraw->exception="+"Canvas: trying to use a recycled bitmap");
		}
	}
	
	
}
