/*
 * Envelope for list results: status and message as in ResponseBean, a list of typed items, and the
 * PageBean totals for paging.
 */
package com.elraVan.water.bean;

import java.util.List;

/**
 * 接口返回的列表数据结构，带分页信息
 */

public class ResponseListBean<T> {
    public int status; //状态码，2000为成功
    public String message; //提示信息
    public List<T> data;
    public PageBean page; //分页信息

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getData() {
        return data;
    }

    public PageBean getPage() {
        return page;
    }
}
