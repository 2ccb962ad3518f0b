/*
 * Listener for HttpManager.downLoad: progress runs on the network thread, while finish and failure
 * run on the main thread.
 */
package com.elraVan.yirimao.net;

public interface IDownLoad {
    void progress(int pro,int max);
    void finish();
    void failure();
}
