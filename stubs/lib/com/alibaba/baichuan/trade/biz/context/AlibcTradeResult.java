// Stand-in for Baichuan's AlibcTradeResult (not served by Maven; no Taobao app here): the result of a purchase (never produced here).
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
