// Stand-in for small-video-record2's BaseMediaBitrateConfig (not served by Maven): encoder settings, unused as there is no encoder here.
package com.mabeijianxi.smallvideorecord2.model;

public class BaseMediaBitrateConfig {
    public BaseMediaBitrateConfig setVelocity(String velocity) {
        return this;
    }
}
