// Stand-in for Baichuan's AlibcTrade (not served by Maven; no Taobao app here): no page can be shown, the callback hears a failure.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;

import java.util.Map;

public class AlibcTrade {
    /** @param taokeParams unused; the app passes null */
    public static int show(Activity activity, AlibcDetailPage page, AlibcShowParams showParams,
                           Object taokeParams, Map<String, String> exParams, AlibcTradeCallback callback) {
        callback.onFailure(-1, "淘宝/天猫未安装");
        return -1;
    }
}
