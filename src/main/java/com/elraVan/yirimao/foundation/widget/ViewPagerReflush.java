/*
 * A ViewPager that stores the device width when it is created. reflushComplete uses that width to
 * reset its own layout params: that width, full height, below R.id.title, with an 8dp bottom
 * margin. It also keeps the loading listener, the adapter passed to setAdapter, and flags set by
 * setNoMore and loadComplete.
 */
package com.elraVan.yirimao.foundation.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.yirimao.R;

public class ViewPagerReflush extends ViewPager {

    private int xMove;
    private Context mContext;


    public ViewPagerReflush(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // This is the only place width is assigned, so reflushComplete always reuses the value
        // read here.
        width = DeviceUtil.getWidth(mContext);
    }

    private PagerAdapter mAdapter;
    /**
     * 刷新加载监听器
     */
    private LoadingListener loadingListener;

    private boolean load = true;
    private int width;

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    @Override
    public void setAdapter(PagerAdapter mAdapter) {
        super.setAdapter(mAdapter);
        this.mAdapter = mAdapter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void reflushComplete() {
        // When width is zero or negative, the current layout params are left unchanged.
        if (width <= 0) return;
        // These params only act as intended when the parent is a RelativeLayout that contains a
        // sibling with the id R.id.title.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, R.id.title);
        lp.setMargins(0, 0, 0, DeviceUtil.dip2px(mContext, 8));
        setLayoutParams(lp);
    }

    public interface LoadingListener {
        /**
         * 加载更多
         */
        void onLoadMore();
    }

    private boolean noMore;

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    public void loadComplete() {
        load = true;
    }

    private int distance;


}
