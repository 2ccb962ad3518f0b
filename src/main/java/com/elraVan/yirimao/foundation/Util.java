/*
 * Gathers unrelated static helpers: clipboard copy, manifest meta-data lookup, debug-build and
 * Wi-Fi checks, a check for the Weibo package, a local file check, two-decimal rounding and
 * releasing drawables from a view tree.
 */
package com.elraVan.yirimao.foundation;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.telrofen.cmnObject.util.ToastOpt;

import java.io.File;
import java.math.BigDecimal;

public class Util {

    /**
     * 复制文字到剪贴板
     */
    public static void copyClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the whole primary clip with a plain-text clip labelled "text".
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastOpt.createToast(context, "已复制到剪贴板");
    }

    /**
     * 读取清单中 application 的 meta-data（渠道名），没有时返回 ""
     */
    public static String getAppChannel(Context context, String metaKey) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Checks both for a missing meta-data bundle and for a missing key before reading.
            if (info.metaData != null && info.metaData.get(metaKey) != null) {
                // String.valueOf also turns numeric meta-data into text, for example an integer
                // value 3 becomes "3".
                return String.valueOf(info.metaData.get(metaKey));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when the key is absent or the lookup fails, so callers get "" instead of null.
        return "";
    }

    /**
     * 是否为 debug 包
     */
    public static boolean isApkInDebug(Context context) {
        // Reads the debuggable flag of the running app, which build type sets.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 当前是否连着 WiFi
     */
    public static boolean checkWifiConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Requires an active connected network whose type is Wi-Fi. Mobile data gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 是否安装了微博客户端
     */
    public static boolean installSina(Context context) {
        try {
            // Only the existence of package info is checked. If it is missing, the lookup throws
            // and the method returns false.
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 本地图片文件是否存在且不为空
     */
    public static boolean imageIsExist(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Also false for a directory or a zero-byte file.
        return file.isFile() && file.length() > 0;
    }

    /**
     * 四舍五入保留两位小数，如 1.256 -> 1.26
     */
    public static Double formatDouble(double d) {
        // Goes through String.valueOf so that 1.255 is rounded from the text "1.255" to 1.26, not
        // from its binary double value.
        return new BigDecimal(String.valueOf(d)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 解除 View 及其子 View 与图片的引用，便于回收
     */
    public static void unbindDrawables(View view) {
        if (view == null) {
            return;
        }
        // Clearing the callback stops the drawable from keeping a reference to the view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            ((ImageView) view).getDrawable().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
            // AdapterView throws on removeAllViews, so its children are only unbound, not removed.
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }
}
