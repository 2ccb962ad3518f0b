// Stand-in for the Weibo SDK's SsoHandler (not served by Maven; the Weibo app is not here): sign-in ends as cancelled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity) {
    }

    /** No Weibo app to sign in with: the listener hears cancel, later on the main thread, as an SDK answers. */
    public void authorize(final WbAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.cancel();
            }
        });
    }

    /** No Weibo sign-in screen was started, so no result to read. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
