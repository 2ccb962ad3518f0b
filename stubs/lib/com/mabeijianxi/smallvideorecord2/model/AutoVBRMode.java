// Stand-in for small-video-record2's AutoVBRMode (not served by Maven): variable-bitrate settings, unused as there is no encoder here.
package com.mabeijianxi.smallvideorecord2.model;

public class AutoVBRMode extends BaseMediaBitrateConfig {
    public AutoVBRMode(int crfSize) {
    }
}
