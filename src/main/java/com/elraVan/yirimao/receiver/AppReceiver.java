/*
 * Reacts to the needLogin, needUpdateSignTime and serverMaintain broadcasts that HttpManager.post
 * sends for statuses 2001, 4001 and 5001, by clearing the login, refetching config, or routing to
 * a maintenance page.
 */
package com.elraVan.yirimao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telrofen.cmnObject.util.SPUtil;
import com.elraVan.foundation.router.Router;
import com.elraVan.foundation.util.Signature;
import com.elraVan.yirimao.BaseApplication;

import es.dmoral.toasty.Toasty;

public class AppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SPUtil spUtil = SPUtil.getInstance(context.getApplicationContext());
        String action = intent.getAction();
        // An intent without an action only produces a toast.
        if (action == null) {
            Toasty.info(context, "操作为空！").show();
            return;
        }
        Log.d("AppReceiver", "action = " + action);
        // Any action other than these three is ignored.
        if (action.equals("needLogin")) {
            /* Token校验失败，清除登录状态，跳转登录页 */
            spUtil.putString("user", "");
            Router.routeTo("/user/login");
        } else if (action.equals("needUpdateSignTime")) {
            /* 服务器时间校验失败，重新请求Config配置 */
            spUtil.putInt(Signature.TIME_SPACE_KEY, Integer.MAX_VALUE);
            ((BaseApplication) context.getApplicationContext()).getConfigParams();
        } else if ("serverMaintain".equals(action)) {
            /* 服务器维护中...*/
            Router.routeTo("/base/MainTainTip");
        }
    }
}
