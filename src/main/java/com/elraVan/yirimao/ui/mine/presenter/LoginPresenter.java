/*
 * Connects the login view to LoginModel. Each public method reads any needed input from
 * ILoginView, calls the matching model method, and supplies a callback that turns the model's
 * outcome into view calls. The three nested interfaces define those callback contracts: the model
 * does the network and SDK work, and this class only relays. For QQ and Weibo, results must be
 * passed back through analysisQQData and analusiaSinaData after authQQ or authSinaLogin has
 * started the flow.
 */
package com.elraVan.yirimao.ui.mine.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.ui.mine.model.LoginModel;
import com.elraVan.yirimao.ui.mine.view.ILoginView;

public class LoginPresenter {
    private ILoginView mILoginView;
    private LoginModel mLoginModel;
    private Context mContext;

    public LoginPresenter(ILoginView iLoginView,Context context) {
        mContext = context;
        mILoginView = iLoginView;
        // The model gets the same context, so its dialogs and toasts appear against the context
        // this presenter was built with.
        mLoginModel = new LoginModel(mContext);
    }

    public void login() {
        // Username and code are read from the view at the moment login is triggered. Each model
        // outcome maps one-to-one onto the view method of the same name.
        mLoginModel.login(mILoginView.getUserName(), mILoginView.getCode(), new LoginCallBack() {
            @Override
            public void loginSuccess() {
                mILoginView.loginSuccess();
            }

            @Override
            public void loginMsmOut() {
                mILoginView.loginMsmOut();
            }

            @Override
            public void loginMsmError() {
                mILoginView.loginMsmError();
            }

            @Override
            public void loginFail(String Msg) {
                mILoginView.loginFail(Msg);
            }
        });
    }

    public void getCode(){
        // The username field doubles as the phone number for the code request.
        mLoginModel.getCode(mILoginView.getUserName(), new CodeCallBack() {
            @Override
            public void getCodeSuccess() {
                mILoginView.getCodeSuccess();
            }

            @Override
            public void getCodeFail() {
                mILoginView.getCodeFail();
            }
        });
    }

    public void authWx() {
        // Every branch dismisses the view's loading state. Failure and cancel become loginFail
        // with a fixed text or the server's message.
        mLoginModel.authWx(new AuthLoginCallback() {
            @Override
            public void authLoginSuccess() {
                Log.d("登录回调（微信）", "authLoginSuccess");
                mILoginView.loginSuccess();
                mILoginView.dismissLoadding();
            }

            @Override
            public void authLoginFail() {
                Log.d("登录回调（微信）", "authLoginFail");
                mILoginView.dismissLoadding();
                mILoginView.loginFail("登录失败");
            }

            @Override
            public void authLoginFail(String msg) {
                Log.d("登录回调（微信）", "authLoginFail(String msg)");
                mILoginView.dismissLoadding();
                mILoginView.loginFail(msg);
            }

            @Override
            public void authCancelLogin() {
                Log.d("登录回调（微信）", "authCancelLogin");
                mILoginView.dismissLoadding();
                mILoginView.loginFail("取消登录");
            }
        });
    }

    /**
     * Only starts QQ login with the activity; the profile lookup and server login happen when the
     * result is passed to analysisQQData.
     */
    public void authQQ(Activity activity) {
        mLoginModel.authQQ(new AuthLoginCallback() {
            @Override
            public void authLoginSuccess() {
                mILoginView.loginSuccess();
                mILoginView.dismissLoadding();
            }

            @Override
            public void authLoginFail() {
                mILoginView.dismissLoadding();
                mILoginView.loginFail("登录失败");
            }

            @Override
            public void authLoginFail(String msg) {
                mILoginView.dismissLoadding();
                mILoginView.loginFail(msg);
            }

            @Override
            public void authCancelLogin() {
                mILoginView.dismissLoadding();
                mILoginView.loginFail("取消登录");
            }
        },activity);
    }

    public void analysisQQData(Intent data){
        mLoginModel.analysisQQData(data, new AuthLoginCallback() {
            @Override
            public void authLoginSuccess() {
                mILoginView.loginSuccess();
                mILoginView.dismissLoadding();
            }

            @Override
            public void authLoginFail() {
                mILoginView.dismissLoadding();
                mILoginView.loginFail("登录失败");
            }

            @Override
            public void authLoginFail(String msg) {
                mILoginView.dismissLoadding();
                // Besides the view's loading state, this branch also closes the DialogUtil dialog
                // directly for the server-rejection case.
                DialogUtil.dismiss(mContext);
                mILoginView.loginFail(msg);
            }

            @Override
            public void authCancelLogin() {
                mILoginView.dismissLoadding();
                mILoginView.loginFail("取消登录");
            }
        });
    }

    /**
     * The model's Weibo flow reports both SDK cancellation and failure through authLoginFail, so
     * the view shows the generic failure text in either case.
     */
    public void authSinaLogin(Activity activity){
        mLoginModel.authSinaLogin(activity, new AuthLoginCallback() {
            @Override
            public void authLoginSuccess() {
                mILoginView.loginSuccess();
                mILoginView.dismissLoadding();
            }

            @Override
            public void authLoginFail() {
                mILoginView.loginFail("登录失败");
                mILoginView.dismissLoadding();
            }

            @Override
            public void authLoginFail(String msg) {
                mILoginView.loginFail(msg);
                mILoginView.dismissLoadding();
            }

            @Override
            public void authCancelLogin() {

            }
        });
    }

    /**
     * Passes the Weibo SSO result to the model; valid only after authSinaLogin has been called on
     * this presenter.
     */
    public void analusiaSinaData(int requestCode, int resultCode, Intent data){
        mLoginModel.analysisSinaData(requestCode,resultCode,data);
    }

    /**
     * Outcome of requesting an SMS code; no reason is carried on failure.
     */
    public interface CodeCallBack{
        void getCodeSuccess();
        void getCodeFail();
    }

    /**
     * Outcomes of SMS-code login; expired and wrong codes are reported separately from a generic
     * failure with a message.
     */
    public interface LoginCallBack{
        void loginSuccess();
        void loginFail(String Msg);
        void loginMsmOut();
        void loginMsmError();
    }

    /**
     * Third-party login outcomes: authLoginFail(String) carries a server message, and the
     * no-argument form is used when there is none.
     */
    public interface AuthLoginCallback{
        void authLoginSuccess();
        void authLoginFail();
        void authLoginFail(String msg);
        void authCancelLogin();
    }
}
