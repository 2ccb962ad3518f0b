/*
 * Extends RecyclerArrayAdapter to install its own vertical LinearLayoutManager on attach, whose
 * canScrollVertically reads a flag in this adapter. Each data-changing override sets the flag
 * false, calls the parent method, then sets it true, so vertical scrolling is reported off only
 * while the change runs. getItem adds a typed cast over the parent's result.
 */
package com.elraVan.yirimao.foundation;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.Collection;

public class EasyRecyclerArrayAdapter<T> extends RecyclerArrayAdapter {
	/**
	 * Read by the layout manager each time it asks; setCanScrollVertically(false) lasts only until
	 * the next data change, which sets it back to true.
	 */
	private boolean mCanScrollVertically = true;

	private Context mContext;

	public EasyRecyclerArrayAdapter(Context context) {
		super(context);
		mContext = context;
	}

	public void setCanScrollVertically(boolean canScrollVertically) {
		this.mCanScrollVertically = canScrollVertically;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// Replaces any layout manager already set on the RecyclerView.
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
				LinearLayoutManager.VERTICAL, false) {
			@Override
			public boolean canScrollVertically() {
				return mCanScrollVertically;
			}
		};
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Override
	public T getItem(int position) {
		// Unchecked cast: a stored item of another type fails only where the caller uses it as T.
		return (T) super.getItem(position);
	}

	/**
	 * Capital O, so this is not an override; it just delegates to onCreateViewHolder.
	 */
	public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
		return super.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void update(Object object, int index) {
		// If a parent call throws, the flag stays false and scrolling stays locked.
		mCanScrollVertically = false;
		mObjects.set(index, object);
		// Adapter positions count headers first: with 2 headers, item 0 is position 2.
		notifyItemChanged(index + headers.size());
		mCanScrollVertically = true;
	}

	@Override
	public void addAll(Object[] items) {
		mCanScrollVertically = false;
		super.addAll((T[]) items);
		mCanScrollVertically = true;
	}

	@Override
	public void addAll(Collection collection) {
		mCanScrollVertically = false;
		super.addAll(collection);
		mCanScrollVertically = true;
	}

	@Override
	public void add(Object object) {
		mCanScrollVertically = false;
		super.add((T) object);
		mCanScrollVertically = true;
	}

	@Override
	public void insert(Object object, int index) {
		mCanScrollVertically = false;
		super.insert((T) object, index);
		mCanScrollVertically = true;
	}

	@Override
	public void insertAll(Object[] items, int index) {
		mCanScrollVertically = false;
		super.insertAll((T[]) items, index);
		mCanScrollVertically = true;
	}

	@Override
	public void insertAll(Collection collection, int index) {
		mCanScrollVertically = false;
		super.insertAll(collection, index);
		mCanScrollVertically = true;
	}

	@Override
	public void addFooter(ItemView view) {
		mCanScrollVertically = false;
		super.addFooter(view);
		mCanScrollVertically = true;
	}

	@Override
	public void addHeader(ItemView view) {
		mCanScrollVertically = false;
		super.addHeader(view);
		mCanScrollVertically = true;
	}

	@Override
	public void remove(int position) {
		mCanScrollVertically = false;
		super.remove(position);
		mCanScrollVertically = true;
	}

	@Override
	public void remove(Object object) {
		mCanScrollVertically = false;
		super.remove((T) object);
		mCanScrollVertically = true;
	}


}
