/*
 * Result callback for HttpManager.post, invoked on the main thread.
 */
package com.elraVan.yirimao.net;

public interface HttpCallback {
    void onSuccess(int status, String data, String message,String page);

    void onFailure(String msg);
}
