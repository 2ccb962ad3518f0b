// Stand-in for Baichuan's OpenType (not served by Maven; no Taobao app here): how a page would be opened.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    H5
}
