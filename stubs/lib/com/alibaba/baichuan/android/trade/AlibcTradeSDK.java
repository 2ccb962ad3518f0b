// Stand-in for Baichuan's AlibcTradeSDK (not served by Maven; no Taobao app here): nothing to release.
package com.alibaba.baichuan.android.trade;

public class AlibcTradeSDK {
    /** (sic) the SDK's spelling. */
    public static void destory() {
    }
}
