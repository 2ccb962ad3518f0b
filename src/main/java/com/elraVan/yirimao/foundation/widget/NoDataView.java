/*
 * An empty-state panel: it inflates a layout into this LinearLayout when constructed, and setTitle
 * changes the message shown in that layout.
 */
package com.elraVan.yirimao.foundation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraVan.yirimao.R;

public class NoDataView extends LinearLayout {

	private Context mContext;
	private TextView mTvTitle;

	public NoDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView(context);
	}

	private void initView(Context context) {
		// The layout is inflated without a parent, so its root layout params are dropped and the
		// match-parent params passed to addView decide its size.
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_nodata, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mTvTitle = (TextView) view.findViewById(R.id.tv_nodata);
	}

	public void setTitle(String content) {
		mTvTitle.setText(content);
	}

}
