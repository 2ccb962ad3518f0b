/*
 * Reads channel data embedded in the app's own installed APK. Each public method finds the APK
 * through the application's sourceDir, passes that file to ChannelReader, and reduces the result
 * to a ChannelInfo, a channel string, a key-value map or a single value. Nothing is cached here,
 * so each call repeats the lookup. A missing path or missing data comes back as null, or as the
 * given default in getChannel.
 */
package com.tencent.stat.a.b;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.stat.apkreader.ChannelInfo;
import com.tencent.stat.apkreader.ChannelReader;

import java.io.File;
import java.util.Map;

/**
 * 解析渠道信息的工具类。
 *
 */
public final class ChannelUtils {

    /**
     * 私有化构造方法。
     */
    private ChannelUtils() {
        // utility class
    }

    /**
     * 获取渠道ID
     *
     * @param context 上下文
     * @return 渠道ID
     */
    @Nullable
    public static String getChannel(@NonNull final Context context) {
        // Passes null as the default, so a missing channel yields null.
        return getChannel(context, null);
    }

    /**
     * 获取渠道ID
     *
     * @param context 上下文
     * @param defaultChannel 默认渠道
     * @return 渠道ID
     */
    @Nullable
    public static String getChannel(@NonNull final Context context, @NonNull final String defaultChannel) {
        final ChannelInfo channelInfo = getChannelInfo(context);
        // A null ChannelInfo selects the caller's default. Otherwise its channel is returned as
        // is, even if empty.
        return channelInfo == null? defaultChannel : channelInfo.getChannel();
    }

    /**
     * 取渠道信息
     *
     * @param context 上下文
     * @return 渠道信息
     */
    @Nullable
    public static ChannelInfo getChannelInfo(@NonNull final Context context) {
        final String apkPath = getApkPath(context);
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }

        // 解析渠道信息
        return ChannelReader.get(new File(apkPath));
    }

    /**
     * 获取自定义渠道数据。
     *
     * @param context 上下文
     * @param key 渠道数据的key
     * @return 渠道数据的value
     */
    @Nullable
    public static String getChannelFromMap(@NonNull final Context context, @NonNull final String key) {
        final Map<String, String> map = getChannelMap(context);
        // Null when there is no map. A key absent from the map also gives null.
        return map == null? null : map.get(key);
    }

    /**
     * 获取自定义渠道数据集合。
     *
     * @param context 上下文
     * @return 自定义渠道数据的Map
     */
    @Nullable
    public static Map<String, String> getChannelMap(@NonNull final Context context) {
        final String apkPath = getApkPath(context);
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        return ChannelReader.getMap(new File(apkPath));
    }

    /**
     * 取应用的apk文件路径。
     * 有可能是空
     *
     * @param context 上下文
     * @return apk文件路径
     */
    @Nullable
    private static String getApkPath(@NonNull final Context context) {
        // Catching Throwable turns any failure here into null, which both callers treat as no
        // channel data.
        try {
            final ApplicationInfo applicationInfo = context.getApplicationInfo();
            return applicationInfo == null? null :applicationInfo.sourceDir;
        } catch (final Throwable ignored) {
            return null;
        }
    }

}
