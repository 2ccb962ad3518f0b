// Stand-in for the Weibo SDK's WbShareCallback (not served by Maven; the Weibo app is not here): share result callbacks.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
