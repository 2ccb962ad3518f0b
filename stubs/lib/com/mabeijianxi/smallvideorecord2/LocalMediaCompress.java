// Stand-in for small-video-record2's LocalMediaCompress (not served by Maven; no FFmpeg here): copies the video to the cache folder and writes a thumbnail.
package com.mabeijianxi.smallvideorecord2;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig;
import com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalMediaCompress {
    private final LocalMediaConfig mConfig;

    public LocalMediaCompress(LocalMediaConfig config) {
        mConfig = config;
    }

    /** Blocks; call it off the main thread. Paths are null when the video can't be read. */
    public OnlyCompressOverBean startCompress() {
        File source = new File(mConfig.getVideoPath());
        File dir = new File(cacheDir(), String.valueOf(System.currentTimeMillis()));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return new OnlyCompressOverBean(null, null);
        }
        File video = new File(dir, source.getName());
        // The video is copied byte for byte, so the output keeps the source's size and bitrate.
        // The library instead re-encodes it to H.264 with FFmpeg, using the config's settings.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(video)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return new OnlyCompressOverBean(null, null);
        }
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getPath());
            frame = retriever.getFrameAtTime(mConfig.getCaptureThumbnailsTime() * 1000000L);
        } catch (Exception ignored) {
            // no frame: a plain picture below
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (frame == null) {
            frame = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);
            frame.eraseColor(Color.DKGRAY);
        }
        File pic = new File(dir, "thumbnail.jpg");
        try (OutputStream out = new FileOutputStream(pic)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            pic = null;
        }
        return new OnlyCompressOverBean(video.getPath(), pic == null ? null : pic.getPath());
    }

    /** The folder given to JianXiCamera, or the app's cache dir. */
    private static File cacheDir() {
        String path = JianXiCamera.getVideoCachePath();
        if (path != null && (new File(path).isDirectory() || new File(path).mkdirs())) {
            return new File(path);
        }
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getCacheDir();
        } catch (Exception e) {
            throw new IllegalStateException("no running application", e);
        }
    }
}
