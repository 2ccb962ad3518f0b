/*
 * Holds the paging totals that ResponseListBean carries beside one page of list data.
 */
package com.elraVan.water.bean;

import java.io.Serializable;

/**
 * 分页信息
 */

public class PageBean implements Serializable{
    public int totalRows; //总条数
    public int totalPages; //总页数

    public int getTotalRows() {
        return totalRows;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
