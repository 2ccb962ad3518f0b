package com.elraVan.yirimao.dialog;

/**
 * Dialog
 *
 */
public interface ImageDialogOnClick<T> {
    /**
     * Reports a chosen value together with its position as an int.
     */
    void onClick(T t, int position);
}
