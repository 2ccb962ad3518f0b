/*
 * Looks up the system's navigation bar height dimension.
 */
package com.elraVan.yirimao.foundation;

import android.app.Activity;
import android.content.res.Resources;

public class ScreenUtil {

    /**
     * 底部虚拟导航栏高度（px），取不到时为 0
     */
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // An identifier of 0 means the system resource was not found, so the height is 0. A value
        // can also come back on devices that show no navigation bar.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
