package com.telrofen.cmnObject.thridLogin;

import org.json.JSONObject;

/**
 * Result of a third-party sign-in (WeChat, QQ, Weibo).
 */
public interface OnOauthDoneListener {
    void onOauthSuccess(JSONObject jsonObject);

    void onOauthFailure(JSONObject jsonObject);
}
