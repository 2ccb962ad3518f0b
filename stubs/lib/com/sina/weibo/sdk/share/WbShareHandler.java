// Stand-in for the Weibo SDK's WbShareHandler (not served by Maven; the Weibo app is not here): nothing is sent; a result comes back as cancelled.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return false;
    }

    /** No Weibo app to hand the message to. */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
    }

    /** No share went out, so any result is a cancel. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        callback.onWbShareCancel();
    }
}
