/*
 * Holds one favorites category with its id, name and item count.
 */
package com.elraVan.yirimao.bean.favorite;

/**
 * 收藏分类及该分类下的收藏数量
 */
public class FavoriteCategoryBean {

    private String id;

    private String title; // 分类名称

    /**
     * The count is a String, so callers must parse it before doing any arithmetic.
     */
    private String count; // 收藏数量

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCount() {
        return count;
    }
}
