// Stand-in for small-video-record2's DeviceUtils (not served by Maven): tells ZTE devices apart.
package com.mabeijianxi.smallvideorecord2;

import android.os.Build;

public class DeviceUtils {
    public static boolean isZte() {
        return String.valueOf(Build.MANUFACTURER).toLowerCase().contains("zte")
                || String.valueOf(Build.MODEL).toLowerCase().contains("zte");
    }
}
