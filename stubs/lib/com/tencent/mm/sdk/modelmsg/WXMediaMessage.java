// Stand-in for the old WeChat SDK's WXMediaMessage (not served by Maven; WeChat is not here): a shared message.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;
}
