package com.elraVan.yirimao.bean.catCircle;

import android.os.Parcel;

/**
 * 吐槽专区详情（首页及专区页）：CatCircleCategoryTipsBean plus the fields below. Not passed in a
 * Parcel.
 */
public class CatCircleCategoryBean extends CatCircleCategoryTipsBean{

    private String webUrl; // 分享链接

    /**
     * 分类id：1 猫图 2 猫文 3 猫贴士
     */
    private String catCircleCategoryTypeId;

    private CatCircleBean myCatCircle; // 我在该专区发表的内容

    protected CatCircleCategoryBean(Parcel in) {
        super(in);
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getCatCircleCategoryTypeId() {
        return catCircleCategoryTypeId;
    }

    public CatCircleBean getMyCatCircle() {
        return myCatCircle;
    }

    public void setMyCatCircle(CatCircleBean myCatCircle) {
        this.myCatCircle = myCatCircle;
    }
}
