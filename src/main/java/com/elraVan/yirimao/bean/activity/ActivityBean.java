/*
 * One day's activity as received from the server: its id, title, overview, release time and the
 * cards of that day, in public fields also read through getters.
 */
package com.elraVan.yirimao.bean.activity;

import com.elraVan.water.bean.BaseBean;
import com.elraVan.yirimao.bean.card.CardBean;

import java.util.List;

/**
 * 活动（每一天的卡片集合）
 */
public class ActivityBean extends BaseBean{
    public String id;
    public String title; // 标题
    public String overview; // 概述
    public long releasedAt; // 发布时间
    public List<CardBean> cards; // 当天的卡片

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getOverview() {
        return overview;
    }

    public long getReleasedAt() {
        return releasedAt;
    }

    public List<CardBean> getCards() {
        return cards;
    }
}
