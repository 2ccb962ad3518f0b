/*
 * Converts between dp, sp and pixels using the display's density and scaledDensity, and reads the
 * screen size in pixels. Each conversion adds 0.5 before cutting to an int, which rounds positive
 * values to the nearest whole number.
 */
package com.telrofen.cmnObject.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // 48dp at density 1.5 gives 72.0 + 0.5, which is cut to 72 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /** 屏幕宽度（px） */
    public static int getWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /** 屏幕高度（px） */
    public static int getHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
