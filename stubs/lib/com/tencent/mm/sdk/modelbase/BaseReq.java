// Stand-in for the old WeChat SDK's BaseReq (not served by Maven; WeChat is not here): a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
