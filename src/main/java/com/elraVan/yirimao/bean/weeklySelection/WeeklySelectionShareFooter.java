package com.elraVan.yirimao.bean.weeklySelection;

/**
 * 本周精选列表底部的分享项，没有数据
 */
public class WeeklySelectionShareFooter {
}
