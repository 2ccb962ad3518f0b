/*
 * Main-thread result of HttpManager.post: parsed response fields on success, a message on failure.
 */
package com.elraVan.yirimao.network;

public interface HttpCallback {
    void onSuccess(int status, String data, String message, String page);

    void onFailure(String message);
}
