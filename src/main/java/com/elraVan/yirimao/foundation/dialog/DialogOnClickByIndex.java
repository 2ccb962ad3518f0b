/*
 * Callback that receives a chosen value of type T together with its index.
 */
package com.elraVan.yirimao.foundation.dialog;

public interface DialogOnClickByIndex<T> {
	void onClick(T bean,int index);
}
