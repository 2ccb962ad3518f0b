/*
 * Holds only the address of a post's video file.
 */
package com.elraVan.yirimao.bean.catCircle;

/**
 * 猫圈帖子的视频文件
 */
public class CatCircleVideoFileBean {

    private String url; // 视频地址

    public String getUrl() {
        return url;
    }
}
