/*
 * Wraps one cat-circle post chosen for a weekly selection, with its own image and a selection
 * summary.
 */
package com.elraVan.yirimao.bean.weeklySelection;

import com.elraVan.yirimao.bean.catCircle.CatCircleBean;

/**
 * 本周精选中的一条猫圈帖子
 */
public class WeeklySelectionCatCircleBean {

    private CatCircleBean catCircle;

    private String imageUrl; // 图片地址

    private String summary; // 精选摘要

    public CatCircleBean getCatCircle() {
        return catCircle;
    }

    /**
     * The only setter, so the wrapped post can be swapped while the image and summary stay as
     * built.
     */
    public void setCatCircle(CatCircleBean catCircle) {
        this.catCircle = catCircle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSummary() {
        return summary;
    }
}
