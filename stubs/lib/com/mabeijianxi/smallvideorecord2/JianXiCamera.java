// Stand-in for small-video-record2's JianXiCamera (not served by Maven): holds the video cache folder.
package com.mabeijianxi.smallvideorecord2;

public class JianXiCamera {
    private static String sVideoCachePath;

    public static void setVideoCachePath(String path) {
        sVideoCachePath = path;
    }

    static String getVideoCachePath() {
        return sVideoCachePath;
    }
}
