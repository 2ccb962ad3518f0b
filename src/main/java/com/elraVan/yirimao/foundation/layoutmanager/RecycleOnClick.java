/*
 * Callback for a click on an item, receiving that item's data.
 */
package com.elraVan.yirimao.foundation.layoutmanager;

public interface RecycleOnClick<T> {
    public void onClick(T data);
}
