/*
 * Screen that shares to Weibo as soon as it is opened with title, url, path, type and isDel
 * extras, then closes. onCreate sets up the share API, auth info and SSO handler, shows a loading
 * dialog and starts shareSina, which builds the text and a compressed image on a worker thread.
 * With a stored token the request is sent at once; otherwise SSO authorization runs first and
 * saves the new token. Results return through onNewIntent to onResponse, or through onResume after
 * the user comes back. Each path that closes the screen also dismisses the dialog and calls
 * deleteFile.
 */
package com.elraVan.yirimao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.telrofen.cmnObject.util.FileUtil;
import com.telrofen.cmnObject.util.SPUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.util.DialogUtil;
import com.elraVan.yirimao.util.StatusBarUtil;
import com.elraVan.yirimao.util.SystemBarTintManager;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShareActivity extends FragmentActivity implements IWeiboHandler.Response {

    /**
     * Static, so each new instance replaces the API, SSO handler and auth info used by any earlier
     * one.
     */
    public static IWeiboShareAPI mWeiboShareAPI = null;
    private static SsoHandler mSsoHandler;
    private String mPath, mTitle, mUrl;
    private int mType;
    private boolean isDel;//是否删除文件
    private Context mContext;
    /**
     * Set in onPause; together with a token, onResume reads it as a return from the Weibo client.
     */
    private boolean isPause = false;
    private SPUtil spUtil;
    private static AuthInfo info;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        spUtil = SPUtil.getInstance(getApplicationContext());
        setSystemBarColor(R.color.white);
        mContext = this;
        // Translucent bars on KitKat and later, applied after the status bar tint set just above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // 状态栏前景色 黑色
        StatusBarUtil.StatusBarDarkMode(this);
        // 通过WeiboAPIFactory来获取IWeiboAPI的实例,首先创建WeiboAPI对象。
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        info = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
                "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog," + "invitation_write");
        //第三步，注册app到微博中
        mWeiboShareAPI.registerApp();
        // Must exist before shareSina runs, since authorize and onActivityResult both use it.
        mSsoHandler = new SsoHandler(this, info);
        // The dialog stays up until one of the result paths dismisses it.
        DialogUtil.showLoadDiadlog(mContext);
        initData();

    }


    /**
     * Missing extras leave the fields null, 0 or false, and shareSina still runs; a null title or
     * url shows as "null" in the text.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("title")) {
                mTitle = intent.getStringExtra("title");
            }
            if (intent.hasExtra("url")) {
                mUrl = intent.getStringExtra("url");
            }

            if (intent.hasExtra("path")) {
                mPath = intent.getStringExtra("path");
            }
            if (intent.hasExtra("type")) {
                mType = intent.getIntExtra("type", 0);
            }
            if (intent.hasExtra("isDel")) {
                isDel = intent.getBooleanExtra("isDel", false);
            }
        }
        shareSina(this, mTitle, mUrl, mPath);
    }

    public void setSystemBarColor(int color) {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(color);//通知栏所需颜色
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据
        if (mWeiboShareAPI != null) {
            // Dispatches the Weibo client's reply to onResponse on this activity.
            mWeiboShareAPI.handleWeiboResponse(intent, this);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // sso 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            // Forwards the result so the WeiboAuthListener passed to authorize receives it.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void shareSina(final Activity act, final String title, final String contentUrl,
                          final String imagepath) {
        // Decoding and compressing the image run off the main thread; the catch path returns to
        // the UI thread with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 2.发送分享
                    final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
                    TextObject textObject = new TextObject();
                    // No separator is added: title "Hi" and url "x" give "Hix".
                    textObject.text = title + contentUrl;
                    weiboMessage.textObject = textObject;

                    ImageObject imageObject = new ImageObject();
                    if (!TextUtils.isEmpty(imagepath)) {
                        // If the file cannot be decoded, bitmap is null and the exception is caught
                        // below, where the screen closes as a cancelled share does.
                        Bitmap bitmap = BitmapFactory.decodeFile(imagepath);
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);

                        // Trace: the first pass is at quality 100, then the loop retries at 100,
                        // 90 and so on down to 20. It stops when the output fits in 32 KB (32768
                        // bytes) or options reaches 10, so a photo still above 32 KB at quality 20
                        // is sent at that size.
                        int options = 100;
                        while (output.toByteArray().length > 32 * 1024 && options != 10) {
                            output.reset(); //清空baos
                            bitmap.compress(Bitmap.CompressFormat.JPEG, options, output);//这里压缩options%，把压缩后的数据存放到baos中
                            options = options - 10;
                        }
                        // The compressed bytes are what is sent.
                        imageObject.imageData = output.toByteArray();
                        weiboMessage.imageObject = imageObject;
                        // The bitmap is released once its bytes have been copied into imageData.
                        bitmap.recycle();
                    }

                    final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.multiMessage = weiboMessage;

                    //3、这里是认证获得token，拿到token后在发送请求
                    token = spUtil.getString("token");
                    if (!TextUtils.isEmpty(token)) {
                        sendShareRequest(act, request, token);
                    } else {
                        // Without a token the user authorizes first; on success the token is saved
                        // and the same request is sent.
                        mSsoHandler.authorize(new WeiboAuthListener() {
                            @Override
                            public void onComplete(Bundle bundle) {
                                //如果在SsoHandler传了Context参数，返回的才是Oauth2AccessToken，否则只是Code
                                Oauth2AccessToken access;
                                access = Oauth2AccessToken.parseAccessToken(bundle);
                                spUtil.putString("token", access.getToken());
                                sendShareRequest(act, request, access.getToken());
                            }

                            @Override
                            public void onCancel() {
                                DialogUtil.dismiss(mContext);
                                deleteFile();
                                finish();
                            }

                            @Override
                            public void onWeiboException(WeiboException e) {
                                DialogUtil.dismiss(mContext);
                                deleteFile();
                                finish();
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Cleanup dismisses a dialog and finishes the activity, so it is posted back
                    // to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.dismiss(mContext);
                            deleteFile();
                            finish();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause with a token present, coming back is taken as the end of the share and the
        // screen closes, even with no reply through onResponse. finish only schedules destruction,
        // so deleteFile still runs.
        if (!TextUtils.isEmpty(token) && isPause) {
            DialogUtil.dismiss(mContext);
            finish();
            deleteFile();
        }
    }

    /**
     * 向微博发送请求
     *
     * @param act
     * @param request
     * @param token
     */
    private void sendShareRequest(Activity act, SendMultiMessageToWeiboRequest request, String token) {

        // Looked up for act rather than reusing the field.
        final SPUtil spUtil = SPUtil.getInstance(act);
        mWeiboShareAPI.sendRequest(act, request, info, token, new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException arg0) {
                // Only the dialog is closed; the screen stays until onResume or onResponse ends
                // it.
                DialogUtil.dismiss(mContext);
            }

            @Override
            public void onComplete(Bundle bundle) {
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                // Keeps the refreshed token for later shares.
                spUtil.putString("token", newToken.getToken());
            }

            @Override
            public void onCancel() {
                DialogUtil.dismiss(mContext);
                ToastOpt.createToast(mContext,"11111");
            }
        });
    }

    /**
     * 微博客户端返回数据的回调方法
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // ERR_OK, ERR_CANCEL and ERR_FAIL each dismiss the dialog, delete the file and close with
        // a toast; any other code only shows a toast and leaves the screen open.
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                DialogUtil.dismiss(mContext);
                //type为1时记录分享成功
                if (mType == 1) {
                    // Only type 1 sets this flag, and nothing here clears it.
                    spUtil.putBoolean("shareSuccess", true);
                }
                deleteFile();
                ToastOpt.createToast(this, "分享成功");
                finish();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                DialogUtil.dismiss(mContext);
                deleteFile();
                ToastOpt.createToast(this, "取消分享");
                finish();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                DialogUtil.dismiss(mContext);
                deleteFile();
                ToastOpt.createToast(this, "分享失败");
                finish();
                break;
            default:
                ToastOpt.createToast(mContext,"1111111");
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    private void deleteFile() {
        //需要删除时，删除分享文件
        if (isDel && !TextUtils.isEmpty(mPath)) {
            File file = new File(mPath);
            if (file.exists()) {
                FileUtil.deleteFile(file);
                spUtil.putString("shareImagePath", "");
            }
        }
    }
}
