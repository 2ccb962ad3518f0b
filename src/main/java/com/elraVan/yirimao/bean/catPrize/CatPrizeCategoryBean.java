/*
 * Describes one cat-prize category with a numeric id and a name. Fields are public, so they can be
 * read directly or through the getters.
 */
package com.elraVan.yirimao.bean.catPrize;

import com.elraVan.water.bean.BaseBean;

/**
 * 猫奖 种类数据实体类：1 美喵奖（壁纸） 2 喵斯卡（奖励）
 */
public class CatPrizeCategoryBean extends BaseBean {

    /**
     * An int here, unlike the String ids of the cat-circle beans.
     */
    public int catPrizeCategoryId;
    public String title; //种类名称

    public int getCatPrizeCategoryId() {
        return catPrizeCategoryId;
    }

    public String getTitle() {
        return title;
    }
}
