/*
 * Callback that receives a chosen value of type T and its position.
 */
package com.elraVan.yirimao.foundation.dialog;

public interface ImageDialogOnClick<T> {
	void onClick(T bean,int position);
}
