// Stand-in for SmoothRefreshLayout's PixelUtl (not served by Maven): dp to px.
package me.dkzwm.widget.srl.utils;

import android.content.Context;

public class PixelUtl {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
