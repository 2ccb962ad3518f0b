// Stand-in for small-video-record2's LocalMediaConfig (not served by Maven): which video to process and when to take its thumbnail.
package com.mabeijianxi.smallvideorecord2.model;

public class LocalMediaConfig {
    private final String videoPath;
    private final int captureThumbnailsTime;

    private LocalMediaConfig(Buidler buidler) {
        videoPath = buidler.videoPath;
        captureThumbnailsTime = buidler.captureThumbnailsTime;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /** Seconds into the video. */
    public int getCaptureThumbnailsTime() {
        return captureThumbnailsTime;
    }

    /** (sic) the library's spelling. Frame rate, scale and bitrate only matter to an encoder, which there is none of here. */
    public static class Buidler {
        private String videoPath;
        private int captureThumbnailsTime;

        public Buidler setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public Buidler captureThumbnailsTime(int seconds) {
            this.captureThumbnailsTime = seconds;
            return this;
        }

        public Buidler doH264Compress(BaseMediaBitrateConfig config) {
            return this;
        }

        public Buidler setFramerate(int framerate) {
            return this;
        }

        public Buidler setScale(float scale) {
            return this;
        }

        public LocalMediaConfig build() {
            return new LocalMediaConfig(this);
        }
    }
}
