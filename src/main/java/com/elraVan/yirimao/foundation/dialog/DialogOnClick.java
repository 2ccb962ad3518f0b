/*
 * Callback that receives one value of type T when a dialog choice is made.
 */
package com.elraVan.yirimao.foundation.dialog;

public interface DialogOnClick<T> {
	void onClick(T bean);
}
