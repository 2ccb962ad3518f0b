/*
 * Holds one card category for the category list as an id, a name and a cover.
 */
package com.elraVan.yirimao.bean.category;

/**
 * 卡片类型（卡片分类列表）
 */
public class CategoryBean {

    private String id;

    private String title; // 名称

    private String cover; // 封面

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
