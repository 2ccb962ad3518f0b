// Stand-in for the old WeChat SDK's WXImageObject (not served by Maven; WeChat is not here): a shared picture file.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
}
