/*
 * Holds one user submission: an image address, a description and a numeric status. The fields are
 * public, and the getters return them unchanged.
 */
package com.elraVan.yirimao.bean.contributiion;

import com.elraVan.water.bean.BaseBean;

/**
 * 用户投稿；status: 1 已提交 2 已采用 3 未通过
 */
public class ContributionBean extends BaseBean {
    public String imageUrl; //图片地址
    public String overview; //描述
    public int status; //状态

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOverview() {
        return overview;
    }

    public int getStatus() {
        return status;
    }
}
