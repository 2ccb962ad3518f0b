// Stand-in for the Weibo SDK's WeiboMultiMessage (not served by Maven; the Weibo app is not here): text plus picture of a share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
