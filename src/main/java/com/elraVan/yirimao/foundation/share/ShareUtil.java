/*
 * Wraps the WeChat and QQ SDKs in static methods that share links and images and run third-party
 * login. init must run first: it reads the app ids and the WeChat secret from the share.xml asset
 * and builds the api and mTencent clients that the share, login and install-check methods use.
 * WeChat login runs in steps. loginWx sends the auth request and stores the context and listener,
 * initAccessCode later swaps the returned code for a token over HTTP, and getUserInfo fetches the
 * profile and reports it through the stored listener. QQ profile fetching in getQQInfo starts from
 * a login JSON string and logs the session out afterwards.
 */
package com.elraVan.yirimao.foundation.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.telrofen.cmnObject.share.ShareBean;
import com.telrofen.cmnObject.share.ShareParserImp;
import com.telrofen.cmnObject.thridLogin.OnOauthDoneListener;
import com.telrofen.cmnObject.util.LogUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.telrofen.cmnObject.util.WXUtil;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.network.HttpManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 分享类
 *
 */
public class ShareUtil {
    /**
     * QQ client built in init from the configured QQ app id. Every QQ share, login and profile
     * call goes through it, so calling them before init succeeds fails with a null reference.
     */
    private static Tencent mTencent;

    /**
     * Read from the first share.xml entry and sent as the appid parameter when initAccessCode
     * swaps an auth code for a token.
     */
    private static String mWxAppId;
    private static String mQqAppId;
    /**
     * WeChat client registered with mWxAppId. WeChat share and login requests and the install
     * check all go through it.
     */
    private static IWXAPI api;
    /**
     * Sent together with the auth code in initAccessCode's token exchange.
     */
    private static String mWxAppSecret;
    //登录后的回调
    private static OnOauthDoneListener mOnOauthDoneListener;
    /**
     * Used for toasts, main-thread handlers and dialogs. init sets it and loginWx overwrites it,
     * so the context from the latest of those calls is the one in use.
     */
    private static Context mContext;

    public static void init(Context context) {
        try {
            mContext = context;
            // Opens the share.xml asset. If the asset is missing, open throws and the outer catch
            // leaves every id and client null.
            InputStream stream = context.getAssets().open("share.xml");
            ShareParserImp appConfig = new ShareParserImp();
            List<ShareBean> appConfigs;
            try {
                appConfigs = appConfig.parse(stream);
            } finally {
                // Closed in finally so the stream is released even when parse throws.
                stream.close();
            }
            // Only the first parsed entry is used. An empty list makes get(0) throw, which the
            // outer catch swallows, leaving the ids and clients unset.
            mWxAppId = appConfigs.get(0).getWxAppId();
            mWxAppSecret = appConfigs.get(0).getWxAppSecret();
            api = WXAPIFactory.createWXAPI(context, mWxAppId, false);
            mQqAppId = appConfigs.get(0).getQqAppId();
            mTencent = Tencent.createInstance(mQqAppId, context);


        } catch (Exception e) {
            // Errors are only printed, so callers get no signal that init failed.
            e.printStackTrace();
        }
    }

    /**
     * 分享微信网页
     *
     * @param url
     * @param title
     * @param content
     * @param imgPath
     */
    public static void shareWXUrl(final String url, final String title, final String content,
                                  final String imgPath) {
        // Decoding, compression, cropping and the send itself all run on a new background thread,
        // so the caller returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage();
                msg.title = title;
                msg.description = content;
                try {
                    // decodeFile returns null for a missing or undecodable path. The next compress
                    // call then throws, and the catch drops the share with only a stack trace.
                    Bitmap bmp = BitmapFactory.decodeFile(imgPath);
                    Bitmap thumb = null;
                    Bitmap corpBitmap = null;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int i = 100;
                    bmp.compress(Bitmap.CompressFormat.JPEG, i, baos);
                    //图片限制在32k,如果大于32k循环压缩到符合标准为止
                    while (baos.toByteArray().length > 1024 * 32 && i != 10) {
                        baos.reset();
                        bmp.compress(Bitmap.CompressFormat.JPEG, i, baos);
                        i -= 10;
                    }
                    LogUtil.logD("myBitmap" + i);
                    // Portrait images take a centred square whose side is the width. For example,
                    // 800x1200 starts the crop at y = (1200 - 800) / 2 = 200, covers 800x800, and
                    // is then scaled to 120x120.
                    if (bmp.getWidth() < bmp.getHeight()) {
                        corpBitmap = Bitmap
                                .createBitmap(bmp, 0,
                                        (bmp.getHeight() - bmp.getWidth()) / 2,
                                        bmp.getWidth(), bmp.getWidth());
                        thumb = Bitmap.createScaledBitmap(corpBitmap, 120, 120, true);
                    } else if (bmp.getWidth() >= bmp.getHeight()) {
                        corpBitmap = Bitmap
                                .createBitmap(bmp,
                                        (bmp.getWidth() - bmp.getHeight()) / 2,
                                        0, bmp.getHeight(), bmp.getHeight());
                        thumb = Bitmap.createScaledBitmap(corpBitmap, 120, 120, true);
                    }


                    // The thumbnail bytes are taken before the bitmaps are recycled. None of the
                    // three bitmaps may be used after the recycle calls below.
                    msg.thumbData = WXUtil.bmpToByteArray(thumb, true);
                    bmp.recycle();
                    corpBitmap.recycle();
                    thumb.recycle();
                    msg.mediaObject = webpage;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The title doubles as the transaction id of the request.
                    req.transaction = title;
                    req.message = msg;
                    // The session scene sends to a chat, while the Moments methods use the
                    // timeline scene.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }).start();


    }

    /**
     * 分享图片
     */
    public static void shareWxImage(final String path) {
        Log.i("路径ssds", path);
        // Posts to the main looper of mContext, so init or loginWx must have set it. The SDK is
        // given the file path itself, so no bitmap work happens here.
        new Handler(mContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WXImageObject imageObject = new WXImageObject();

                imageObject.imagePath = path;

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imageObject;

                SendMessageToWX.Req req = new SendMessageToWX.Req();

                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;

                api.sendReq(req);
            }
        });
    }

    /**
     * 分享微信朋友圈
     *
     * @param url
     * @param title
     * @param content
     * @param imgPath
     */
    public static void shareMomentsUrl(final String url, final String title, final String content, final String imgPath, final boolean titleOrContent) {
        // Uses the same thumbnail pipeline as shareWXUrl, but the request goes to the timeline
        // scene.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage();
                // titleOrContent true puts title in the message title, and false puts content
                // there instead. No description is set in either case.
                if (titleOrContent) {
                    msg.title = title;
                } else {
                    msg.title = content;
                }
                try {
                    Bitmap bmp = BitmapFactory.decodeFile(imgPath);
                    Bitmap thumb = null;
                    Bitmap corpBitmap = null;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int i = 100;
                    // The first encode is at 100, and the loop's first pass encodes at 100 again
                    // before stepping down, as in shareWXUrl.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    //图片限制在32k,如果大于32k循环压缩到符合标准为止
                    while (baos.toByteArray().length > 1024 * 32 && i != 10) {
                        baos.reset();
                        bmp.compress(Bitmap.CompressFormat.JPEG, i, baos);
                        i -= 10;
                    }
                    LogUtil.logD("myBitmap");
                    if (bmp.getWidth() < bmp.getHeight()) {
                        corpBitmap = Bitmap
                                .createBitmap(bmp, 0,
                                        (bmp.getHeight() - bmp.getWidth()) / 2,
                                        bmp.getWidth(), bmp.getWidth());
                        thumb = Bitmap.createScaledBitmap(corpBitmap, 120, 120, true);
                    } else if (bmp.getWidth() >= bmp.getHeight()) {
                        corpBitmap = Bitmap
                                .createBitmap(bmp,
                                        (bmp.getWidth() - bmp.getHeight()) / 2,
                                        0, bmp.getHeight(), bmp.getHeight());
                        thumb = Bitmap.createScaledBitmap(corpBitmap, 120, 120, true);
                    }


                    msg.thumbData = WXUtil.bmpToByteArray(thumb, true);
                    bmp.recycle();
                    corpBitmap.recycle();
                    thumb.recycle();
                    msg.mediaObject = webpage;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    api.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Image version of the Moments share. Like shareWxImage, it posts to mContext's main looper
     * and hands the file path to the SDK.
     */
    public static void shareMomentsImage(final String path) {
        new Handler(mContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WXImageObject imageObject = new WXImageObject();
                imageObject.imagePath = path;

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imageObject;

                SendMessageToWX.Req req = new SendMessageToWX.Req();

                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;

                api.sendReq(req);
            }
        });
    }

    /**
     * 分享QQ网页
     *
     * @param title
     * @param summary
     * @param targetUrl
     * @param imageUrl
     */
    public static void shareQQUrl(Activity activity, String title,
                                  String summary, String targetUrl, String imageUrl) {
        // Here imageUrl is a single string, whereas the QQ Zone methods pass a list under the same
        // key.
        Bundle params = new Bundle();
        params.putString("title", title);// 标题
        params.putString("summary", summary);// 摘要
        params.putString("targetUrl", targetUrl);// 内容地址
        params.putString("imageUrl", imageUrl);// 图片地址

        // onError is empty, so a failed share shows no toast. Success and cancel each show a toast
        // through mContext.
        mTencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onError(UiError arg0) {

            }

            @Override
            public void onComplete(Object arg0) {
                ToastOpt.createToast(mContext, "分享成功");
            }

            @Override
            public void onCancel() {
                ToastOpt.createToast(mContext, "取消分享");
            }
        });
    }

    /**
     * 分享QQ图片
     *
     * @param activity
     */
    public static void shareQQImage(Activity activity, String imagePath) {
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", imagePath);
        // Only the local image path and req_type are sent, with no title or link.
        params.putInt("req_type", 5);
        mTencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onError(UiError arg0) {

            }

            @Override
            public void onComplete(Object arg0) {
                ToastOpt.createToast(mContext, "分享成功");
            }

            @Override
            public void onCancel() {
                ToastOpt.createToast(mContext, "取消分享");
            }
        });


    }

    /**
     * 分享QQ空间网页
     *
     * @param activity
     * @param title
     * @param summary
     * @param targetUrl
     * @param imageUrl
     */
    public static void shareQZoneUrl(Activity activity, String title,
                                     String summary, String targetUrl, String imageUrl) {

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        ArrayList<String> imgUrlList = new ArrayList<String>();
        // A null or empty imageUrl leaves the list empty, but the list is still put under
        // imageUrl, so the key is always present.
        if (!TextUtils.isEmpty(imageUrl)) {
            imgUrlList.add(imageUrl);
        }

        params.putStringArrayList("imageUrl", imgUrlList);
        mTencent.shareToQzone(activity, params, new IUiListener() {
            @Override
            public void onError(UiError arg0) {

            }

            @Override
            public void onComplete(Object arg0) {
                ToastOpt.createToast(mContext, "分享成功");

            }

            @Override
            public void onCancel() {
                ToastOpt.createToast(mContext, "取消分享");
            }
        });

    }

    /**
     * 发布图片到QQ空间
     *
     * @param mActivity
     * @param mCaptureBundle
     */
    public static void toQzoneImage(final Activity mActivity, ArrayList<String> mCaptureBundle) {
        // The summary text is fixed, and the caller supplies only the list of image paths.
        final Bundle params = new Bundle();
        params.putInt("req_type", 3);
        params.putString("summary", "自制猫历");
        params.putStringArrayList("imageUrl", mCaptureBundle);
        // publishToQzone is posted through ThreadManager's main handler rather than run on the
        // calling thread.
        ThreadManager.getMainHandler().post(new Runnable(){
            @Override
            public void run() {
                mTencent.publishToQzone(mActivity, params, new IUiListener() {
            @Override
            public void onError(UiError arg0) {

            }

            @Override
            public void onComplete(Object arg0) {
                ToastOpt.createToast(mContext, "分享成功");

            }

            @Override
            public void onCancel() {
                ToastOpt.createToast(mContext, "取消分享");
            }
        });
            }
        });

    }

    /**
     * 登录
     */
    public static void loginWx(Context context, OnOauthDoneListener onOauthDoneListener) {
        // Asks for the snsapi_userinfo scope and sends the state string as given.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
        // The listener is stored after the request is sent. initAccessCode, getUserInfo and
        // oauthFailure all report through it, so loginWx must run before them.
        mContext = context;
        mOnOauthDoneListener = onOauthDoneListener;

    }

    public static void initAccessCode(final Activity activity, String code) {
        // A missing code, or the literal string "null", fails at once. This path calls the
        // listener on the caller's thread rather than through oauthFailure's main-thread post.
        if (TextUtils.isEmpty(code) || code.equals("null")) {
            JSONObject jsonObject = new JSONObject();
            mOnOauthDoneListener.onOauthFailure(jsonObject);
        } else {
            // One client serves both this token request and the profile request in getUserInfo.
            final OkHttpClient okHttpClient = new OkHttpClient();
            HashMap<String, String> params = new HashMap<>();
            params.put("appid", mWxAppId);
            params.put("secret", mWxAppSecret);
            params.put("code", code);
            params.put("grant_type", "authorization_code");
            String url = "https://api.weixin.qq.com/sns/oauth2/access_token";
            String paramsUrl = HttpManager.getParams(url, params);


            okHttpClient.newCall(new Request.Builder().url(paramsUrl).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    oauthFailure();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A reply without openid or access_token makes getString throw and ends in
                    // oauthFailure, the same as a network failure.
                    String loadJson = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(loadJson);
                        String openid = jsonObject.getString("openid");
                        String access_token = jsonObject.getString("access_token");
                        // Chains straight into the profile request with the same client, so the
                        // login completes only when both calls succeed.
                        getUserInfo(activity, okHttpClient, openid, access_token);
                    } catch (Exception e) {
                        e.printStackTrace();
                        oauthFailure();
                    }
                }
            });

        }
    }


    /**
     * Second step of WeChat login: fetches the profile with the openid and token obtained in
     * initAccessCode.
     */
    public static void getUserInfo(final Activity activity, OkHttpClient okHttpClient, String openId, String accessToken) {
        HashMap<String, String> params = new HashMap<>();
        params.put("openid", openId);
        params.put("access_token", accessToken);
        String url = "https://api.weixin.qq.com/sns/userinfo";
        String paramsUrl = HttpManager.getParams(url, params);

        okHttpClient.newCall(new Request.Builder().url(paramsUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                oauthFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String loadJson = response.body().string();
                try {
                    LogUtil.logD(loadJson);
                    JSONObject jsonObject = new JSONObject(loadJson);
                    // The activity is finished as soon as the body parses as JSON, before any
                    // field is read. It therefore closes even when a later field lookup fails.
                    activity.finish();
                    JSONObject jsondata = new JSONObject();
                    // A missing openid, nickname, headimgurl or unionid makes getString throw, and
                    // failure is reported instead of success.
                    jsondata.put("openId", jsonObject.getString("openid"));
                    jsondata.put("nickname", jsonObject.getString("nickname"));
                    jsondata.put("avatar", jsonObject.getString("headimgurl"));
                    jsondata.put("unionid", jsonObject.getString("unionid"));
                    // sex 1 maps to 男, 2 maps to 女, and any other value, for example 0, maps to an
                    // empty string.
                    if (jsonObject.getInt("sex") == 1) {
                        jsondata.put("gender", "男");
                    } else if (jsonObject.getInt("sex") == 2) {
                        jsondata.put("gender", "女");
                    } else {
                        jsondata.put("gender", "");
                    }
                    // Called directly inside the OkHttp callback. Only the failure path goes
                    // through the main-thread post.
                    mOnOauthDoneListener.onOauthSuccess(jsondata);
                } catch (Exception e) {
                    e.printStackTrace();
                    oauthFailure();
                }
            }
        });
    }

    // OkHttp answers on its own thread; the listener shows a toast and touches views.
    private static void oauthFailure() {
        // Needs mContext and mOnOauthDoneListener from loginWx. The listener receives an empty
        // JSON object, with no error detail.
        new Handler(mContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mOnOauthDoneListener.onOauthFailure(new JSONObject());
            }
        });
    }

    /**
     * 登录qq
     */
    public static void loginQQ(Activity activity) {

        // Login starts only when mTencent has no valid session; otherwise the call does nothing.
        if (!mTencent.isSessionValid()) {
            // All three listener methods are empty, so this method reports no outcome.
            mTencent.login(activity, "all", new IUiListener() {
                @Override
                public void onError(UiError arg0) {
                }

                @Override
                public void onComplete(Object arg0) {
                }

                @Override
                public void onCancel() {
                }
            });

        }
    }

    /**
     * 获取qq用户信息
     */
    public static void getQQInfo(String loginStr, final OnOauthDoneListener onOauthDoneListener) {
        try {
            // loginStr must hold openid, access_token and expires_in. If any is missing or the
            // string is not JSON, the exception is printed and the listener is never called.
            JSONObject jsonObject = new JSONObject(loginStr);
            final String openid = jsonObject.getString("openid");
            String access_token = jsonObject.getString("access_token");
            //设置TOKEN
            HashMap<String, String> map = new HashMap<>();
            map.put("access_token", access_token);
            map.put("openid", openid);
            map.put("oauth_consumer_key", mQqAppId);
            // Setting the openid and token on mTencent lets getQQToken supply the credentials for
            // the UserInfo request.
            mTencent.setOpenId(openid);
            mTencent.setAccessToken(access_token, jsonObject.getString("expires_in"));
            UserInfo info = new UserInfo(mContext, mTencent.getQQToken());
            // Every outcome (error, completion or cancel) ends in mTencent.logout, so the QQ
            // session does not outlive this profile fetch.
            info.getUserInfo(new IUiListener() {
                @Override
                public void onError(UiError arg0) {
                    JSONObject jsondata = new JSONObject();
                    onOauthDoneListener.onOauthFailure(jsondata);
                    mTencent.logout(mContext);
                }

                @Override
                public void onComplete(Object response) {
                    try {
                        String info = response.toString();
                        JSONObject jsonObject = new JSONObject(info);
                        String nickname = jsonObject.getString("nickname");
                        // The avatar comes from figureurl_qq_2. gender is passed through as the
                        // string returned, unlike the numeric mapping in getUserInfo.
                        String avatar = jsonObject.getString("figureurl_qq_2");
                        String gender = jsonObject.getString("gender");

                        JSONObject jsondata = new JSONObject();
                        jsondata.put("avatar", avatar);
                        jsondata.put("gender", gender);
                        jsondata.put("openId", openid);
                        jsondata.put("nickname", nickname);
                        onOauthDoneListener.onOauthSuccess(jsondata);

                    } catch (Exception e) {
                        JSONObject jsondata = new JSONObject();
                        onOauthDoneListener.onOauthFailure(jsondata);
                        e.printStackTrace();
                    }
                    // Runs after both the success branch and the parse-failure branch.
                    mTencent.logout(mContext);

                }

                @Override
                public void onCancel() {
                    JSONObject jsondata = new JSONObject();
                    onOauthDoneListener.onOauthFailure(jsondata);
                    mTencent.logout(mContext);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 等比例压缩
     *
     * @param sampleSize 压缩尺寸
     * @return
     */
    private static BitmapFactory.Options getBitmapOption(int sampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        // inSampleSize is passed through as given. For example, 2 decodes at half the width and
        // half the height.
        options.inSampleSize = sampleSize;
        return options;
    }


    /**
     * 新浪微博登录
     *
     * @param context
     * @param onOauthDoneListener
     */
    public static void sinaLogin(final Context context, final OnOauthDoneListener onOauthDoneListener) {
        final Handler mainHandler = new Handler(context.getMainLooper());
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;

        }
    }


    /**
     * 检测微信是否安装
     */
    public static boolean checkWXIsInstall(Context context) {
        // Uses the api built in init. If init failed, api is null and this call throws.
        return api.isWXAppInstalled();
    }

    /**
     * 检测QQ是否安装
     */
    public static boolean checkQQIsInstall(Activity activity) {
        // Scans every installed package for the QQ package name and returns on the first match. No
        // match, or a null list, gives false.
        PackageManager pm = activity.getPackageManager();
        // 获取手机里所有已经安装了的application
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        // 集合长度不为空
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String packageName = packages.get(i).packageName;
                // 包名相同即手机已经安装了这个应用
                if (packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }

            }
        }
        return false;

    }

    public static void dismiss() {
        // Closes the dialog tied to mContext, the last context stored by init or loginWx.
        DialogUtil.dismiss(mContext);
    }


}
