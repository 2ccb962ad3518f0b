package com.elraVan.yirimao.dialog;

public interface DialogOnClickByIndex<T> {

    /**
     * Reports a chosen value together with an int index supplied by the caller.
     */
    void onClick(T t, int index);
}
