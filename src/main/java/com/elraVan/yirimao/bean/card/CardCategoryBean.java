package com.elraVan.yirimao.bean.card;

/**
 * 卡片种类：1 节气 2 视频 3 商品 4 动图
 */
public class CardCategoryBean {
    public int id;
    public String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
