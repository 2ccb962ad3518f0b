// Stand-in for Tencent stat's ChannelReader (not served by Maven): this build writes no channel block into its APK, so there is none to read.
package com.tencent.stat.apkreader;

import java.io.File;
import java.util.Map;

public class ChannelReader {
    public static ChannelInfo get(File apkFile) {
        return null;
    }

    public static Map<String, String> getMap(File apkFile) {
        return null;
    }
}
