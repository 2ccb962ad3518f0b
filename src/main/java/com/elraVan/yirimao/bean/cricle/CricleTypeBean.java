/*
 * Holds one cat-circle type entry of the older list as an id and a name.
 */
package com.elraVan.yirimao.bean.cricle;

/**
 * 猫圈类型（旧接口 cat-circle-category/list 的列表项）
 */
public class CricleTypeBean {

    private String id;

    private String title; // 名称

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
