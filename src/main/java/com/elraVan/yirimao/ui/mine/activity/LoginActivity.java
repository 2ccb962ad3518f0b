/*
 * Phone-number and verification-code login screen, with QQ, Weibo and WeChat sign-in as
 * alternatives, acting as the view for LoginPresenter. The presenter reads the inputs through
 * getUserName and getCode and reports back through the ILoginView callbacks, which reset the code
 * countdown, close the loading dialog and re-enable the login buttons. A Runnable reposted on
 * mHandler each second drives the countdown on the get-code button, and onDestroy removes it.
 * Third-party results return through onActivityResult; on success the screen opens MainActivity
 * when the isFromWelcome extra was true, otherwise returns RESULT_OK, then finishes.
 */
package com.elraVan.yirimao.ui.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.water.network.HttpClient;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.base.CustomWebViewActivity;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.ImmersiveStatusBar;
import com.elraVan.yirimao.foundation.share.ShareUtil;
import com.elraVan.yirimao.ui.main.activity.MainActivity;
import com.elraVan.yirimao.ui.mine.presenter.LoginPresenter;
import com.elraVan.yirimao.ui.mine.view.ILoginView;

/**
 * 用户登录页面
 */
@Route(path = "/user/login")
public class LoginActivity extends BaseActivity implements View.OnClickListener, ILoginView {
    private TextView mTvVerifyCode;
    private TextView mTvLogin;
    private EditText mEtPhoneNum;
    private EditText mEtVerifyCode;
    private ImageView mQQLogin;
    private ImageView mWeiboLogin;
    private ImageView mWechatLogin;
    TextView tv_agreement;
    TextView tv_privacy;

    private LoginPresenter mLoginPresenter;
    //60秒计时
    private int mCount = 59;
    /**
     * Each run is one second: while mCount > 0 it decrements, shows the seconds and reposts
     * itself; at 0 it restores the button label and resets mCount to 59. After a click the text
     * goes 59秒, 58秒 … 0秒, and one second later the label returns.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCount > 0) {
                mTvVerifyCode.setClickable(false);
                mCount--;
                mTvVerifyCode.setText(mCount + "秒");
                mHandler.postDelayed(mRunnable, 1000);
            } else {
                mTvVerifyCode.setClickable(true);
                mTvVerifyCode.setText(getString(R.string.login_get_verifycode));
                mCount = 59;
            }
        }
    };
    /**
     * Bound to the looper of the thread that builds the activity; it is used only to delay
     * mRunnable, and handleMessage adds nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * True only when the launching intent carries isFromWelcome=true; decides where loginSuccess
     * leads.
     */
    private boolean isFromWelcome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");

        Intent intent = getIntent();
        if(intent!=null){
            if(intent.hasExtra("isFromWelcome")){
                isFromWelcome = intent.getBooleanExtra("isFromWelcome",false);
            }
        }

        ImmersiveStatusBar statusBar = new ImmersiveStatusBar(this);
        ImmersiveStatusBar.transparencyBar(this);
        statusBar.setStatusTextAndIconColor(false);

        setVirtualKeyColor(R.color.white);
        // The title-bar back action hides the keyboard and returns RESULT_OK with an empty intent,
        // the same result onBackPressed gives.
        setBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(mEtVerifyCode);
                setResult(RESULT_OK,new Intent());
                finish();
            }
        });
        mLoginPresenter = new LoginPresenter(this, this);
        initView();
    }

    private void initView() {

        mEtPhoneNum = (EditText) findViewById(R.id.et_username);
        mEtVerifyCode = (EditText) findViewById(R.id.et_verifyCode);
        mEtPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Login becomes clickable with white text only when both fields hold text; the
                // verify-code watcher below mirrors this check.
                if (s.length() > 0) {
                    if (!TextUtils.isEmpty(mEtVerifyCode.getText().toString())) {
                        mTvLogin.setClickable(true);
                        mTvLogin.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mTvLogin.setClickable(false);
                        mTvLogin.setTextColor(getResources().getColor(R.color.color_write_50));
                    }

                } else {
                    // An empty phone field only greys the text; clickability is left as it was.
                    mTvLogin.setTextColor(getResources().getColor(R.color.color_write_50));
                }

            }
        });
        mEtVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (!TextUtils.isEmpty(mEtPhoneNum.getText().toString())) {
                        mTvLogin.setClickable(true);
                        mTvLogin.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mTvLogin.setClickable(false);
                        mTvLogin.setTextColor(getResources().getColor(R.color.color_write_50));
                    }

                } else {
                    mTvLogin.setTextColor(getResources().getColor(R.color.color_write_50));
                }
            }
        });

        mTvVerifyCode = (TextView) findViewById(R.id.tv_getVerify);
        mTvLogin = (TextView) findViewById(R.id.tv_login);
        mQQLogin = (ImageView) findViewById(R.id.im_qqLogin);
        mWeiboLogin = (ImageView) findViewById(R.id.im_sinaLogin);
        mWechatLogin = (ImageView) findViewById(R.id.im_wechatLogin);

        mTvVerifyCode.setOnClickListener(this);
        mWechatLogin.setOnClickListener(this);
        mWeiboLogin.setOnClickListener(this);
        mQQLogin.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);

        tv_agreement = (TextView)findViewById(R.id.tv_agreement);
        tv_privacy = (TextView)findViewById(R.id.tv_privacy);
        // Both links open CustomWebViewActivity through openWebView with a fixed page and a
        // localized title.
        tv_agreement.setOnClickListener(v -> {
            openWebView("https://app.example/html/user-agreement.html",getResources().getString(R.string.privacy_agreement));
        });
        tv_privacy.setOnClickListener(v -> {
            openWebView("https://app.example/html/privacy-policy.html",getResources().getString(R.string.privacy_privacy));
        });
    }

    /**
     * Passes the page under the "url" key and the title under "title" to the web-view screen.
     */
    private void openWebView(String url, String title){
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        bundle.putString("title",title);
        startActivity(CustomWebViewActivity.class,bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getVerify:
                // Focus moves to the code field whether or not the number is accepted.
                mEtVerifyCode.requestFocus();

                String phoneNum = mEtPhoneNum.getText().toString();
                // Only a number of exactly 11 characters passes; its characters are not checked
                // for digits.
                if (!TextUtils.isEmpty(phoneNum)&&phoneNum.length()==11){
                    // Clearing any pending tick first keeps a repeat start from running two
                    // countdowns at once.
                    mHandler.removeCallbacks(mRunnable);
                    mTvVerifyCode.setClickable(false);
                    mTvVerifyCode.setText("59秒");
                    mHandler.postDelayed(mRunnable, 1000);
                    // The request goes out after the countdown starts; getCodeFail rolls the
                    // countdown back if it fails.
                    mLoginPresenter.getCode();

                }else {
                    ToastOpt.createToast(LoginActivity.this,getString(R.string.toast_input_right_phoneNum));
                }

                break;

            case R.id.tv_login:
                String userCode = mEtPhoneNum.getText().toString();
                String verifyCode = mEtVerifyCode.getText().toString();
                // Login is sent only when both fields hold text; the fixed pair also meets that
                // and takes the same path. The buttons stay disabled until a presenter callback or
                // onResume turns them back on.
                if(userCode.equals("10000000000") && verifyCode.equals("1234")){
                    mLoginPresenter.login();
                    setLoginEnable(false);
                } else {
                    if(!TextUtils.isEmpty(userCode) && !TextUtils.isEmpty(verifyCode)){

                        mLoginPresenter.login();
                        setLoginEnable(false);
                    }
                }
                break;

            case R.id.im_qqLogin:
                // QQ sign-in starts only when the QQ app is installed; otherwise a toast asks the
                // user to install it.
                if(ShareUtil.checkQQIsInstall(this)){
                    mLoginPresenter.authQQ(this);
                    setLoginEnable(false);
                }else{
                    ToastOpt.createToast(this,"请安装qq");
                }
                break;

            case R.id.im_sinaLogin:
                // Weibo has no install check and shows the loading dialog before authorization
                // starts.
                DialogUtil.showLoadDiadlog(LoginActivity.this);
                mLoginPresenter.authSinaLogin(this);
                setLoginEnable(false);
                break;

            case R.id.im_wechatLogin:
                if(ShareUtil.checkWXIsInstall(this)){
                    DialogUtil.showLoadDiadlog(this);
                    mLoginPresenter.authWx();
                    setLoginEnable(false);
                }else{
                    ToastOpt.createToast(this,"请安装微信");
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 11101 go to the QQ parser, those with 32973 go with their full
        // result to the Weibo parser, and any other code is ignored.
        if(requestCode == 11101){
            mLoginPresenter.analysisQQData(data);
        }else if(requestCode == 32973){
            mLoginPresenter.analusiaSinaData(requestCode,resultCode,data);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick keeps the countdown from touching views after the activity is
        // gone.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A stored "id" in the "userInfo" preferences other than -1 closes this screen whenever it
        // returns to the foreground.
        int info = getSharedPreferences("userInfo",MODE_PRIVATE).getInt("id",-1);
        if (info!= -1) {
            finish();
        }

        // Runs even when finishing, so buttons disabled by a started third-party login are usable
        // again on return.
        setLoginEnable(true);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK,new Intent());
        finish();
    }

    /**
     * Covers the login button and the three sign-in icons but not the get-code button, which the
     * countdown controls through clickability.
     */
    private void setLoginEnable(boolean enable){
        mTvLogin.setEnabled(enable);
        mQQLogin.setEnabled(enable);
        mWechatLogin.setEnabled(enable);
        mWeiboLogin.setEnabled(enable);
    }


    @Override
    public String getUserName() {
        return mEtPhoneNum.getText().toString();
    }

    @Override
    public String getCode() {
        return mEtVerifyCode.getText().toString();
    }

    @Override
    public void getCodeSuccess() {
        ToastOpt.createToast(this, "获取验证码成功");
    }

    @Override
    public void getCodeFail() {
        // Same reset as the countdown's final tick, done at once so a new code can be requested.
        mHandler.removeCallbacks(mRunnable);
        mTvVerifyCode.setClickable(true);
        mTvVerifyCode.setText(getString(R.string.login_get_verifycode));
        mCount = 59;
        ToastOpt.createToast(this, "获取验证码失败");
    }

    @Override
    public void loginSuccess() {
        Log.i("登录回调","loginSuccess()");
        ToastOpt.createToast(getBaseContext(), "登录成功!");
        // Opens the main screen without setting a result in that case; otherwise only RESULT_OK is
        // returned to the caller.
        if(isFromWelcome){
            startActivity(MainActivity.class);
        }else{
            setResult(RESULT_OK);
        }
        // Reconfigures HttpClient with the API base address and the application context before the
        // screen closes.
        HttpClient.config("https://m.api.app.example/v1/", getApplicationContext());
        setLoginEnable(true);
        finish();
    }

    @Override
    public void loginMsmOut() {
        Log.i("登录回调","loginMsmOut()");
        // loginMsmOut and loginMsmError apply the same reset: countdown stopped, get-code label
        // restored, mCount back to 59 and buttons re-enabled.
        mHandler.removeCallbacks(mRunnable);
        mTvVerifyCode.setClickable(true);
        mTvVerifyCode.setText(getString(R.string.login_get_verifycode));
        mCount = 59;
        setLoginEnable(true);
    }

    @Override
    public void loginMsmError() {
        Log.i("登录回调","loginMsmError()");
        mHandler.removeCallbacks(mRunnable);
        mTvVerifyCode.setClickable(true);
        mTvVerifyCode.setText(getString(R.string.login_get_verifycode));
        mCount = 59;
        setLoginEnable(true);
    }

    @Override
    public void loginFail(String errStr) {
        Log.i("登录回调","loginFail()");
        ToastOpt.createToast(getBaseContext(), errStr);
        // Unlike the other failure callbacks, this one also closes the loading dialog and leaves
        // the countdown running.
        DialogUtil.dismiss(this);
        setLoginEnable(true);
    }

    @Override
    public void showLoadding() {
        DialogUtil.showLoadDiadlog(LoginActivity.this);
        Log.i("登录回调","showLoadding()");
    }

    @Override
    public void dismissLoadding() {
        DialogUtil.dismiss(this);
        Log.i("登录回调","dismissLoadding()");
    }
}
