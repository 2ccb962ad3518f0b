// Stand-in for Tencent stat's ChannelInfo (not served by Maven): the channel written into an APK.
package com.tencent.stat.apkreader;

public class ChannelInfo {
    private final String channel;

    public ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
