/*
 * Single-method callback interface whose callback takes no arguments and returns nothing.
 */
package com.elraVan.yirimao.foundation.market;

public  interface MarketCallBack {
    public void callback();
}
