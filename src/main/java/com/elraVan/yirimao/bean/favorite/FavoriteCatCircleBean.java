package com.elraVan.yirimao.bean.favorite;

import com.elraVan.yirimao.bean.catCircle.CatCircleBean;

/**
 * 收藏的猫圈帖子：CatCircleBean plus the fields below. Not passed in a Parcel.
 */
public class FavoriteCatCircleBean extends CatCircleBean {

    private long favoredAt; // 收藏时间

    private String catCircleCategoryId; // 所属吐槽专区id

    public long getFavoredAt() {
        return favoredAt;
    }

    public String getCatCircleCategoryId() {
        return catCircleCategoryId;
    }
}
