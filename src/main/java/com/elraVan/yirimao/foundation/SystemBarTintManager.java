/*
 * Lays a plain View over the status bar area of an Activity's decor view and lets callers show it
 * and set its background. The View is added, hidden, in the constructor. setStatusBarTintEnabled
 * toggles its visibility and setStatusBarTintResource sets its background resource.
 */
package com.elraVan.yirimao.foundation;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 半透明状态栏下，在状态栏位置铺一块着色的 View
 */
public class SystemBarTintManager {

    private View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        // The decor view is cast to ViewGroup so the tint view can be added as its child.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        mStatusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity.getResources()));
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(params);
        // Starts hidden, so nothing shows until setStatusBarTintEnabled(true).
        mStatusBarTintView.setVisibility(View.GONE);
        decorView.addView(mStatusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int res) {
        mStatusBarTintView.setBackgroundResource(res);
    }

    private static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // An identifier of 0 means the status bar height resource is missing, which makes the tint
        // view 0 px tall.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
