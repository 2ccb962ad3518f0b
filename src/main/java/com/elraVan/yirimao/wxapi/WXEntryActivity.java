/*
 * Receives the results that WeChat sends back to the app after a login or share request. The
 * IWXAPI built in onCreate dispatches each incoming intent to onReq or onResp, including later
 * intents delivered through onNewIntent. onResp handles cancelled and successful results. A login
 * result passes its code to ShareUtil.initAccessCode; a share result deletes the temporary image
 * whose path is kept under shareImagePath. Each handled case shows a toast and closes the
 * activity.
 */
package com.elraVan.yirimao.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.telrofen.cmnObject.util.FileUtil;
import com.telrofen.cmnObject.util.SPUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.share.ShareUtil;
import com.elraVan.yirimao.network.HttpManager;

import java.io.File;

public class WXEntryActivity extends FragmentActivity implements IWXAPIEventHandler {
    private IWXAPI api;
    private boolean isShare = false;
    private SPUtil mSpUtil;
    private HttpManager manager;
    private String accessCodeUrl = "https://api.weixin.qq.com/sns/oauth2/access_token";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSpUtil = SPUtil.getInstance(this);
        // The last argument, false, turns off the SDK's signature check for this API instance.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",false);
        manager = new HttpManager(this);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it, then lets the SDK dispatch it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are received, but no type leads to any action beyond closing.
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                break;
            default:
                break;
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //发送被拒绝
                finish();
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                //不支持错误
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    //用户拒绝授权
                    ToastOpt.createToast(this, "取消登录");
                    DialogUtil.dismiss(this);
                    ShareUtil.dismiss();
                    finish();
                } else {
                    // A cancelled share still removes the temporary share image and clears the
                    // stored path, so a later result finds an empty path and deletes nothing.
                    String shareImagePath = mSpUtil.getString("shareImagePath");
                    if(!TextUtils.isEmpty(shareImagePath)){
                        File file = new File(shareImagePath);
                        if(file.exists()){
                            FileUtil.deleteFile(file);
                            mSpUtil.putString("shareImagePath", "");
                        }
                    }
                    ToastOpt.createToast(this, "取消分享");
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        String code = ((SendAuth.Resp) baseResp).code;
                        // finish only schedules the close, so initAccessCode on the next line
                        // still runs with this activity as its context.
                        finish();
                        ShareUtil.initAccessCode(this, code);
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        // Sets shareSuccess for other code to read after the share returns.
                        mSpUtil.putBoolean("shareSuccess", true);
                        String path = mSpUtil.getString("shareImagePath");
                        if(!TextUtils.isEmpty(path)){
                            File file = new File(path);
                            if(file.exists()){
                                FileUtil.deleteFile(file);
                                // Clearing the path right after the delete keeps a repeated result
                                // from trying the same file again.
                                mSpUtil.putString("shareImagePath", "");
                            }
                        }
                        ToastOpt.createToast(this, "分享成功");
                        finish();
                        break;
                }
                break;
            default:
                finish();
                break;
        }
    }
}
