/*
 * Click callback with three empty overloads, so a subclass overrides only the one matching what
 * its caller passes.
 */
package com.elraVan.water.recyclerView;

import com.elraVan.water.bean.BaseBean;

/**
 * 用于表示recyclerView每个item Presenter的接口  T 如果要子类强制实现更新 就直接抽象
 */

public class BaseRecyclerViewHolderOnClick<T extends BaseBean> {

	public void onClick(T data) {
	}

	public void onClick(T data, int position) {
	}

	public void onClick(T data, int position, int viewId) {
	}
}
