// Stand-in for Baichuan's AlibcShowParams (not served by Maven; no Taobao app here): how to show a page.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    public AlibcShowParams(OpenType openType, boolean isClose) {
    }
}
