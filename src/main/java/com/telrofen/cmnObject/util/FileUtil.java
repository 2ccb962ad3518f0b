package com.telrofen.cmnObject.util;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;

import java.io.File;

public class FileUtil {

    /** 外部存储根目录 */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            deleteAllFiles(file);
        }
        file.delete();
    }

    /** Deletes everything inside the folder; the folder itself stays. */
    public static void deleteAllFiles(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            deleteFile(f);
        }
    }

    /** Deletes the files in the folder whose name ends with the given extension (e.g. "apk"). */
    public static void deleteFileByType(File dir, String type) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile() && f.getName().toLowerCase().endsWith("." + type.toLowerCase())) {
                f.delete();
            }
        }
    }

    /** Size of a file in bytes, 0 when it does not exist. */
    public static long getFileSize(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }

    /** Size in bytes of everything under the folder. */
    public static long getFolderSize(File dir) {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return getFileSize(dir);
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /** Byte count as display text (e.g. "1.20 MB"). */
    public static String formatSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }
}
