/*
 * Wraps ARouter page navigation. config must run once with the Application before any routeTo
 * call. After that, each route builds a request for the path, attaches extras and navigates.
 */
package com.elraVan.foundation.router;

import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 使用说明：首先需要在项目入口处 Router.config(this);
 * 然后通过Router.routeTo("/home/HomeActivity"); 进行页面跳转
 */

public class Router {

    /**
     * 进行页面跳转
     * @param path 路由路径
     */
    public static void routeTo (String path) {
        // Delegates with a null bundle, so the page opens with no extras.
        routeTo(path,null);
    }

    /**
     *
     * 携带参数前往其它页面
     * @param path 路由路径
     * @param bundle 携带的参数
     */
    public static void routeTo (String path, Bundle bundle) {
        ARouter.getInstance().build(path).with(bundle).navigation();
    }

    public static void routeStringTo (String path, String jwtToken) {
        // The token is attached as a String extra under the key "token".
        ARouter.getInstance().build(path).withString("token",jwtToken).navigation();
    }

    /**
     * 定义方法配置一些路由库需要初始化的参数
     * @param context
     */

    public static void config (Application context) {
        ARouter.openDebug();
        ARouter.openLog();

        ARouter.init(context);
    }


}
