package com.elraVan.yirimao.dialog;

/**
 * Dialog 模板
 *
 */
public interface DialogOnClick<T> {

    /**
     * Called with the value chosen in a dialog; some dialogs pass null and use the call itself as
     * the signal.
     */
    void onClick(T t);
}
