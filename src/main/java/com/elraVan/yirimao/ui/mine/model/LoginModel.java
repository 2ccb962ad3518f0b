/*
 * Performs the account's login calls: logging in with an SMS code, requesting that code, and
 * third-party sign-in through WeChat, QQ and Weibo. Each third-party path ends in a shared POST to
 * the server's oauth endpoint through authLogin. Results go back through the callback interfaces
 * declared in LoginPresenter. On every successful login the raw user JSON is stored under the
 * "user" key in SPUtil, set on BaseApplication, and the user id is registered as the MiPush alias.
 * The Weibo and QQ flows each need two calls in order: authSinaLogin before analysisSinaData,
 * which uses the SsoHandler it creates, and authQQ before analysisQQData, which reads the returned
 * Intent.
 */
package com.elraVan.yirimao.ui.mine.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.telrofen.cmnObject.thridLogin.OnOauthDoneListener;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.SPUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.foundation.util.Signature;
import com.elraVan.yirimao.BaseApplication;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.share.ShareUtil;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.network.HttpManager;
import com.elraVan.yirimao.ui.mine.presenter.LoginPresenter;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class LoginModel {
    private Context mContext;
    private HttpManager manager;
    private SPUtil spUtil;
    private BaseApplication app;
    /**
     * Set by getCode to the last number a code was requested for; only its encoded form ever
     * leaves the device.
     */
    private String mTel;
    /**
     * Created anew on each authSinaLogin call and kept so analysisSinaData can hand the SSO result
     * to the same handler; null until then.
     */
    private SsoHandler mSsoHandler;


    public LoginModel(Context context) {
        mContext = context;
        manager = new HttpManager(mContext);
        spUtil = SPUtil.getInstance(context);
        // The application context is cast directly, so this model only works when the app's
        // Application class is BaseApplication.
        app = (BaseApplication) mContext.getApplicationContext();
    }

    /**
     * Routes server result codes: 2000 is success, 2004 goes to loginMsmOut, 2005 goes to
     * loginMsmError, and any other code goes to loginFail with the server's message.
     */
    public void login(String username, String code, LoginPresenter.LoginCallBack callBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("code", code);
        //展示登录dialog
        DialogUtil.showLoadDiadlog(mContext);
        manager.post("https://m.api.service.example/v1/user/user/sms-login", new HttpCallback() {
            @Override
            public void onSuccess(int code, String value, String msg,String timeStamp) {
                DialogUtil.dismiss(mContext);
                if (code == 2000) {
                    // The unparsed JSON is persisted exactly as received; the parsed bean becomes
                    // the in-memory user.
                    spUtil.putString("user", value);
                    UserBean bean = GsonUtil.toBean(value, UserBean.class);
                    app.setUser(bean);
                    //设置别名
                    MiPushClient.setAlias(mContext,bean.getId(),null);
                    // Called only after the user and push alias are set, so the view sees a fully
                    // logged-in state.
                    callBack.loginSuccess();
                }else if (code == 2004){    //验证码过期
                    callBack.loginMsmOut();
                }else if (code == 2005){    //验证码错误

                    callBack.loginMsmError();
                }else{
                    callBack.loginFail(msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                DialogUtil.dismiss(mContext);
                Log.i("登录回调失败",msg);
                // Transport failures are matched by exact message text. The expired-code and
                // wrong-code texts trigger both the specific callback and loginFail, so the view
                // gets two calls. Any other message becomes a generic failure string.
                if (msg.equals("验证码已过期！")){
                    callBack.loginMsmOut();
                    callBack.loginFail(msg);

                }else if(msg.equals("验证码错误！")){
                    callBack.loginMsmError();
                    callBack.loginFail(msg);
                }else {
                    callBack.loginFail("登录失败!");
                }
            }
        }, map);
    }

    /**
     * Only result code 2000 counts as success. Every other code and every transport failure
     * reports getCodeFail. A null callback is allowed and simply ignored.
     */
    public void getCode(String tel, LoginPresenter.CodeCallBack codeCallBack) {
        mTel = tel;

        HashMap<String, String> map = new HashMap<>();
        // The number goes through Signature.encode before sending, so the server receives the
        // encoded form rather than the plain digits.
        map.put("tel", Signature.encode(mTel));

        manager.post("https://m.api.service.example/v1/user/sms/get",new HttpCallback(){

            @Override
            public void onSuccess(int code, String value, String msg,String timeStamp) {
                if (code == 2000){
                    if (codeCallBack != null){
                        codeCallBack.getCodeSuccess();
                    }
                }else {
                    if (codeCallBack != null){
                        codeCallBack.getCodeFail();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (codeCallBack != null){
                    codeCallBack.getCodeFail();
                }
            }
        }, map);
    }

    /**
     * On a successful WeChat authorization, the profile fields are read from the returned JSON and
     * forwarded to authLogin with user type "3" and the union id.
     */
    public void authWx(final LoginPresenter.AuthLoginCallback callback) {

        ShareUtil.loginWx(mContext, new OnOauthDoneListener() {
            @Override
            public void onOauthSuccess(JSONObject jsonObject) {
                DialogUtil.dismiss(mContext);
                Log.d("微信登录", "jsonObject = " + jsonObject);
                try {
                    // getString throws when nickname, openId, avatar or unionid is absent; the
                    // catch turns that into authLoginFail.
                    String name = jsonObject.getString("nickname");

                    //获取唯一码openId
                    String openId = jsonObject.getString("openId");
                    String profile_image_url = jsonObject.getString("avatar");
                    String uniionId = jsonObject.getString("unionid");

                    authLogin(openId, name, profile_image_url,"3",uniionId, callback);

                } catch (Exception e) {
                    e.printStackTrace();
                    callback.authLoginFail();
                }
            }

            @Override
            public void onOauthFailure(JSONObject jsonObject) {
                Log.d("微信登录", "onOauthFailure = " + jsonObject);
                callback.authLoginFail();
                DialogUtil.dismiss(mContext);
            }
        });

    }

    /**
     * Nickname and uid come from the SSO token bundle. The avatar needs a second request to the
     * Weibo users/show API over OkHttp. The three values then go to authLogin with user type "4"
     * and an empty union id.
     */
    public void authSinaLogin(Activity activity, final LoginPresenter.AuthLoginCallback callback) {
        mSsoHandler = new SsoHandler(activity);
        //主线程
        Handler mHandler = new Handler(activity.getMainLooper());
        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
                DialogUtil.dismiss(mContext);
                //验证成功
                OkHttpClient okHttpClient = new OkHttpClient();
                Bundle bundle = oauth2AccessToken.getBundle();
                final String nickName = bundle.getString("userName");
                final String uid = bundle.getString("uid");

                //构建get请求的参数
                HashMap<String, String> params = new HashMap<>();
                params.put("access_token", oauth2AccessToken.getToken());
                Request request = new Request.Builder()
                        .url("https://api.weibo.com/2/users/show.json?access_token="
                        + oauth2AccessToken.getToken() + "&uid=" + oauth2AccessToken.getUid())
                        .build();
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.authLoginFail();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read on the OkHttp thread, where blocking I/O belongs; only
                        // JSON parsing and authLogin run on the main thread.
                        final String value = response.body().string();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject object = new JSONObject(value);
                                    // A response without profile_image_url, such as an API error
                                    // body, throws here and is reported as authLoginFail.
                                    String imgUrl = object.getString("profile_image_url");
                                    authLogin(uid, nickName, imgUrl, "4","" ,callback);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.authLoginFail();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void cancel() {
                DialogUtil.dismiss(mContext);
                callback.authLoginFail();
                ToastOpt.createToast(mContext, "取消sina登录");
            }

            @Override
            public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
                DialogUtil.dismiss(mContext);
                callback.authLoginFail();
                ToastOpt.createToast(mContext, "sina登录失败");
            }
        });
    }

    /**
     * Must run after authSinaLogin; before that mSsoHandler is null and this call throws
     * NullPointerException.
     */
    public void analysisSinaData(int requestCode, int resultCode, Intent data) {
        mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    /**
     * Only launches QQ login from the activity; the response is read later by analysisQQData from
     * the Intent's key_response extra.
     */
    public void authQQ(final LoginPresenter.AuthLoginCallback callback, Activity activity) {
        ShareUtil.loginQQ(activity);
    }

    /**
     * A null Intent, a missing key_response extra or an empty value is treated as failure without
     * querying QQ. Otherwise ShareUtil.getQQInfo resolves the profile and authLogin is called with
     * user type "2" and an empty union id.
     */
    public void analysisQQData(Intent data, final LoginPresenter.AuthLoginCallback callBack) {
        //获取登录返回的数据
        String value = "";
        if (data != null && data.hasExtra("key_response")) {
            value = data.getStringExtra("key_response");
        }
        // The loading dialog is shown before the empty check, which is why the failure branch
        // below dismisses it too.
        DialogUtil.showLoadDiadlog(mContext);
        if (!TextUtils.isEmpty(value)) {
            //登录成功回调
            ShareUtil.getQQInfo(value, new OnOauthDoneListener() {
                @Override
                public void onOauthSuccess(JSONObject jsonObject) {
                    DialogUtil.dismiss(mContext);
                    try {
                        String name = jsonObject.getString("nickname");
                        //存取id
                        String openId = jsonObject.getString("openId");
                        //获取头像
                        String profile_image_url = jsonObject.getString("avatar");

                        authLogin(openId, name, profile_image_url, "2","", callBack);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onOauthFailure(JSONObject jsonObject) {
                    ToastOpt.createToast(mContext, "QQ登录失败");
                    callBack.authLoginFail();
                    DialogUtil.dismiss(mContext);
                }
            });
        } else {
            //登录失败
            callBack.authLoginFail();
            DialogUtil.dismiss(mContext);
        }
    }

    /**
     * Final step shared by all third-party logins. The callers here pass user type "2" for QQ, "3"
     * for WeChat and "4" for Weibo. uniId is empty for QQ and Weibo and holds the union id only
     * for WeChat.
     */
    public void authLogin(String openId, String name, String profile_image_url, String usertType,String uniId, final LoginPresenter.AuthLoginCallback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("openId", openId);
        map.put("nickname", name);
        map.put("avatar", profile_image_url);
        map.put("userType", usertType);
        map.put("unionId", uniId);

        manager.post("https://m.api.service.example/v1/user/user/oauth", new HttpCallback() {
            @Override
            public void onSuccess(int code, String value, String msg,String timeStamp) {
                Log.d("第三方登录", "value = " + value);
                DialogUtil.dismiss(mContext);
                // Code 2000 repeats the persistence done in SMS login. Any other code passes the
                // server message to authLoginFail(String), while a transport failure uses the
                // no-argument form.
                if ( code == 2000) {
                    spUtil.putString("user", value);
                    UserBean user = GsonUtil.toBean(value, UserBean.class);
                    //设置别名
                    MiPushClient.setAlias(mContext,user.getId(),null);
                    app.setUser(user);
                    callback.authLoginSuccess();

                } else {

                    callback.authLoginFail(msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.d("第三方登录  失败", "value = " + msg);
                callback.authLoginFail();
                DialogUtil.dismiss(mContext);
            }
        }, map);
    }
}
