package com.elraVan.yirimao.network;

/**
 * 文件下载回调
 */
public interface IDownLoad {
    /**
     * 下载进度
     * @param progress 已下载字节数
     * @param need 当前可读取的字节数
     */
    void progress(int progress, int need);

    /**
     * 下载完成
     */
    void finish();

    /**
     * 下载失败
     */
    void failure();
}
