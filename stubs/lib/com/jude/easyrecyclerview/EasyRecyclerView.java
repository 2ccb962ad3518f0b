// Stand-in for EasyRecyclerView (not served by Maven): a RecyclerView with swipe refresh, a progress view and load-more through its adapter.
package com.jude.easyrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class EasyRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout mSwipe;
    private final RecyclerView mRecycler;
    private final ProgressBar mProgress;
    private RecyclerView.Adapter mAdapter;

    /** Any change below the headers means data came: the progress view goes and refreshing stops. */
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            dataChanged(Integer.MAX_VALUE);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            dataChanged(positionStart);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            dataChanged(positionStart);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            dataChanged(positionStart);
        }
    };

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecycler = new RecyclerView(context);
        mSwipe = new SwipeRefreshLayout(context);
        mSwipe.setEnabled(false);
        mSwipe.addView(mRecycler, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipe, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        adapter.registerAdapterDataObserver(mObserver);
        mRecycler.setAdapter(adapter);
        mProgress.setVisibility(GONE);
    }

    /** Like setAdapter, with a progress view shown until the adapter's data first changes. */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        setAdapter(adapter);
        mProgress.setVisibility(VISIBLE);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipe.setEnabled(true);
        mSwipe.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        mSwipe.setRefreshing(refreshing);
    }

    /** No error view is set in this app, so as in the library the (empty) list shows: the progress view goes. */
    public void showError() {
        mProgress.setVisibility(GONE);
        mSwipe.setRefreshing(false);
    }

    public void scrollToPosition(int position) {
        mRecycler.scrollToPosition(position);
    }

    private void dataChanged(int positionStart) {
        if (mAdapter instanceof RecyclerArrayAdapter
                && positionStart < ((RecyclerArrayAdapter) mAdapter).getHeaderCount()) {
            return;  // a header was added
        }
        mProgress.setVisibility(GONE);
        mSwipe.setRefreshing(false);
    }
}
