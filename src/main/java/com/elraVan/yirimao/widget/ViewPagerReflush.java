/*
 * A ViewPager that stores its adapter, a load-more listener and two loading flags. reflushComplete
 * can replace its layout params with a box as wide as the screen below the title view. The screen
 * width is read once, in the constructor.
 */
package com.elraVan.yirimao.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.yirimao.R;

public class ViewPagerReflush extends ViewPager
{

	private LoadingListener loadingListener;
	private boolean load = true;
	private PagerAdapter mAdapter;
	private boolean noMore;
	private Context mContext;
	private int width;
	private int xMove;
	private int distance;
	
	public ViewPagerReflush(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
		width = DeviceUtil.getWidth(mContext);
	}

	public void setLoadingListener(LoadingListener loadingListener)
	{
		this.loadingListener = loadingListener;
	}

	@Override
	public void setAdapter(PagerAdapter adapter)
	{
		super.setAdapter(adapter);
		mAdapter = adapter;

	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
	}
	
	public void reflushComplete(){
		
		// The params are replaced only when the width read at construction is positive. The new
		// RelativeLayout params place the pager below the view with id title with an 8 dp bottom
		// margin, so they suit only a RelativeLayout parent.
		if(width>0){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.BELOW, R.id.title);
			params.setMargins(0, 0, 0, DeviceUtil.dip2px(mContext, 8));
			setLayoutParams(params);
		}
	}
	
	public void setNoMore(boolean noMore){
		this.noMore = noMore;
	}
	
	public void loadComplete(){
		load = true;
	}
	

	/**
	 * The callback type held by setLoadingListener, with a single no-argument method.
	 */
	public interface LoadingListener
	{
		void onLoadMore();
	}
}
