/*
 * Wraps an EasyRecyclerView and its RecyclerArrayAdapter to set the load-more, no-more, error and
 * pull-to-refresh layouts and listeners. The constructor installs the default no-more and error
 * layouts, and the setters below replace them.
 */
package com.elraVan.water.recyclerView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.elraVan.water.R;

/**
 * recyclerView的配置操作
 * 用来配置各种类型的刷新方式
 */

public class RecyclerViewConfig {

	private Context mContext;

	private RecyclerArrayAdapter mAdapter;

	private EasyRecyclerView mRecyclerView;

	private boolean isSpecialNoMore = false;

	public RecyclerViewConfig(Context context,
	                          RecyclerArrayAdapter adapter,
	                          EasyRecyclerView recyclerView) {
		this.mContext = context;
		this.mAdapter = adapter;
		this.mRecyclerView = recyclerView;
		mAdapter.setNoMore(R.layout.recycler_view_no_more);
		// Default error layout. Showing or clicking it calls resumeMore, so loading more is
		// retried.
		mAdapter.setError(R.layout.recycler_view_error, new RecyclerArrayAdapter.OnErrorListener() {
			@Override
			public void onErrorShow() {
				mAdapter.resumeMore();
			}

			@Override
			public void onErrorClick() {
				mAdapter.resumeMore();
			}
		});
	}

	/**
	 * 设置adapter显示更多
	 *
	 * @param listener
	 */
	public void setMoreListener(RecyclerArrayAdapter.OnMoreListener listener) {
		mAdapter.setMore(R.layout.recycler_view_more, listener);
	}

	/**
	 * ColorStateList uses the first state set that matches, so order matters. Pressed and enabled
	 * gives pressed, enabled and focused gives focused, and enabled alone gives normal. Focused
	 * but disabled gives focused, window-focused gives unable, and the empty set last matches
	 * everything else and gives normal.
	 */
	private ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
		int[] colors = new int[]{pressed, focused, normal, focused, unable, normal};
		int[][] states = new int[6][];

		states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
		states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
		states[2] = new int[]{android.R.attr.state_enabled};
		states[3] = new int[]{android.R.attr.state_focused};
		states[4] = new int[]{android.R.attr.state_window_focused};
		states[5] = new int[]{};

		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}

	/**
	 * 设置showMore的显示
	 * 可自定义样式进行显示
	 *
	 * @param moreListener
	 * @param viewID
	 */
	public void setMoreListener(RecyclerArrayAdapter.OnMoreListener moreListener, int viewID) {
		// Same as the one-argument overload, but uses the caller's layout id in place of the
		// default more layout.
		mAdapter.setMore(viewID, moreListener);
	}

	public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
		mRecyclerView.setRefreshListener(listener);
	}

	public void setNoMoreLayout(int layout) {
		mAdapter.setNoMore(layout);
	}

	/**
	 * Replaces the error layout and the listener set in the constructor.
	 */
	public void setErrorListern(int layout, RecyclerArrayAdapter.OnErrorListener errorListern) {
		mAdapter.setError(layout, errorListern);
	}
}
