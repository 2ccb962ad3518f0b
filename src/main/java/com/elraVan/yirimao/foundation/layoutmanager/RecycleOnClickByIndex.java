/*
 * Callback for an item click, receiving the item's data and its position.
 */
package com.elraVan.yirimao.foundation.layoutmanager;

public interface RecycleOnClickByIndex<T> {
    public void onClick(T data, int position);
}
