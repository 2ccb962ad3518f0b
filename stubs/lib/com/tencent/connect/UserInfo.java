// Stand-in for the QQ SDK's UserInfo (not served by Maven; the QQ app is not here): nothing can be asked of QQ, so the listener hears an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ not installed", null));
    }
}
