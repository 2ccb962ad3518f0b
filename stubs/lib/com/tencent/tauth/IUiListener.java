// Stand-in for the QQ SDK's IUiListener (not served by Maven; the QQ app is not here): result callbacks.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
