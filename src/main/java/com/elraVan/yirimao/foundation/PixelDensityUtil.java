/*
 * Turns the screen density into a whole multiplier and uses it to show or hide card shadow layers.
 */
package com.elraVan.yirimao.foundation;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class PixelDensityUtil {

    /**
     * 屏幕密度倍数（dp 转 px 的整数倍数，至少为 1），如 xxhdpi 为 3
     */
    public static int PixelDensity(Context context) {
        // Rounds the density and keeps it at least 1. A density of 1.5 rounds to 2, 2.75 rounds to
        // 3, and 0.75 rounds to 1.
        return Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    /**
     * 卡片阴影层：高密度屏（倍数 >= 2）显示，低密度屏上阴影图会发虚，隐藏
     */
    public static void isAddShadow(LinearLayout shadowLayer) {
        // With a multiplier of 2 or more the layer is VISIBLE. At 1 it is GONE and takes no space.
        shadowLayer.setVisibility(PixelDensity(shadowLayer.getContext()) >= 2 ? View.VISIBLE : View.GONE);
    }
}
