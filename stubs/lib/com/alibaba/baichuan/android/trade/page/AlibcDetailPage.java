// Stand-in for Baichuan's AlibcDetailPage (not served by Maven; no Taobao app here): a product's detail page.
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage {
    public AlibcDetailPage(String itemId) {
    }
}
