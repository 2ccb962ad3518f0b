/*
 * Holds the app-wide cache paths. init fills them from the Context, so they are null until it
 * runs.
 */
package com.elraVan.yirimao.constant;

import android.content.Context;

import java.io.File;

/**
 * 全局常量；路径在 BaseApplication.onCreate 中由 init 设定。
 */
public class Constants {
    /** 应用缓存根目录（拍照旋转后的图片、分享图片等），以 "/" 结尾 */
    public static String Const_Cache;
    /** 图片缓存目录（Glide 磁盘缓存、裁剪结果、下载的图片），设置页统计并清除它，以 "/" 结尾 */
    public static String Const_Cache_Dir;

    public static void init(Context context) {
        File root = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable. The internal
        // cache directory is used instead.
        if (root == null) {
            root = context.getCacheDir();
        }
        Const_Cache = root.getAbsolutePath() + "/";
        Const_Cache_Dir = Const_Cache + "imageCache/";
        // Creates the image cache directory ahead of use. The mkdirs result is ignored.
        new File(Const_Cache_Dir).mkdirs();
    }
}
