// Stand-in for the Weibo SDK's TextObject (not served by Maven; the Weibo app is not here): the text of a share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
