package com.elraVan.yirimao.bean.weeklySelection;

import java.util.List;

/**
 * 本周精选详情：WeeklySelectionBean plus the fields below. Not passed in a Parcel.
 */
public class WeeklySelectionDetailBean extends WeeklySelectionBean{

    private String overview; // 简要描述

    private String webUrl; // 分享链接

    /**
     * 精选的猫圈帖子，按组排列
     */
    private List<List<WeeklySelectionCatCircleBean>> catCircleSelectionList;

    public String getOverview() {
        return overview;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public List<List<WeeklySelectionCatCircleBean>> getCatCircleSelectionList() {
        return catCircleSelectionList;
    }
}
