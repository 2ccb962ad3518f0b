/*
 * Binds a SimpleBean to a list row with a title, an optional icon and subtitle, and either a
 * switch or a right arrow. The switch listener is held by the holder and attached only while
 * binding a row that shows the switch.
 */
package com.elraVan.water.recyclerView;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.suke.widget.SwitchButton;
import com.elraVan.water.R;

/**
 * 常用的简单列表
 *
 */

public class SimpleViewHolder extends BaseViewHolder<SimpleBean> {
	/**
	 * Views are looked up with $ from the row view that the super constructor inflates from
	 * list_item_simple.
	 */
	private TextView mTitleTV = $(R.id.tv_simple_list_item_title);
	private ImageView mIconIV = $(R.id.iv_simple_list_item_icon);
	private ImageView mRightArrow = $(R.id.iv_simple_list_item_right_arrow);
	private TextView mSubtitleTV = $(R.id.tv_simple_list_item_subtitle);
	private SwitchButton mSwitchButton = $(R.id.sb_simple_list_item_switch);

	private SwitchButton.OnCheckedChangeListener onCheckedChangeListener;

	public SimpleViewHolder(ViewGroup parent) {
		super(parent, R.layout.list_item_simple);

	}

	/**
	 * 设置switcher改变监听
	 * @param listener
	 */
	public void setOnCheckedChangeListener(SwitchButton.OnCheckedChangeListener listener) {
		// Only stored here, so it reaches the switch on the next setData call for a row whose bean
		// shows the switch.
		this.onCheckedChangeListener = listener;
	}

	@Override
	public void setData(SimpleBean data) {
		mTitleTV.setText(data.getTitle());
		//默认为0不显示Icon
		if (data.getIconId() == 0) {
			mIconIV.setVisibility(View.GONE);
		} else {
			mIconIV.setVisibility(View.VISIBLE);
			mIconIV.setImageResource(data.getIconId());
		}
		//设置字幕显示
		if (TextUtils.isEmpty(data.getSubtitle())) {
			mSubtitleTV.setVisibility(View.GONE);
		} else {
			mSubtitleTV.setVisibility(View.VISIBLE);
			mSubtitleTV.setText(data.getSubtitle());
		}
		//配置Switch的显示
		if (data.isShowSwitch()) {
			mSwitchButton.setVisibility(View.VISIBLE);
			// The switch and the right arrow are never both visible: a switch row hides the arrow,
			// and other rows hide the switch.
			mSwitchButton.setOnCheckedChangeListener(onCheckedChangeListener);
			mRightArrow.setVisibility(View.GONE);
		} else {
			mSwitchButton.setVisibility(View.GONE);
			mRightArrow.setVisibility(View.VISIBLE);
		}
	}
}
