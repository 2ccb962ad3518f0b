/*
 * Settings screen that routes row taps to other screens or web pages, shows and clears the size of
 * the cache directory, and handles sign-out and withdrawal of privacy consent. The cache size is
 * computed on a background thread and handed to mHandler, which writes it into mTvCacheSize.
 * Sign-out and consent withdrawal share onLogOutClick, which deletes the cache, sets RESULT_OK,
 * unbinds the push alias, posts the server logout and finishes. Rows that lead there are hidden
 * when mUser is null, so those paths only run with a signed-in user.
 */
package com.elraVan.yirimao.ui.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.telrofen.cmnObject.util.FileUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.base.CustomWebViewActivity;
import com.elraVan.yirimao.constant.Constants;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.welcome.activity.NewVideoWelcomeActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mNewPushNoticeRL;
    private RelativeLayout mRlMyAbout;
    private RelativeLayout mRlClarCache;
    private RelativeLayout mSupportUsRL;
    private RelativeLayout mRecommendRL;
    private TextView mLogoutTV;
    private TextView mTvCacheSize;
    private RelativeLayout mJoinUsRL;
    private RelativeLayout mReWatchVideoRL;
    RelativeLayout rl_agreement;
    RelativeLayout rl_privacy;
    RelativeLayout rl_cancel_privacy;
    RelativeLayout rl_privacy_dialog;
    TextView tv_privacy_disagree;
    TextView tv_privacy_agree;

    /**
     * Created during construction on the main thread, so it handles messages there; it is the only
     * route by which the background size result reaches a view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 0 is handled; sizeCache is the sender and always uses 0, with obj
            // holding the already formatted size text.
            if (msg.what == 0) {
                String sizeStr = msg.obj.toString();
                mTvCacheSize.setText(sizeStr);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData reads mLogoutTV and sizeCache writes
        // into mTvCacheSize, and both are bound in initView.
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setSystemBarColor(R.color.white,false,true);
        setVirtualKeyColor(R.color.white);
        mTvCacheSize = findViewById(R.id.tv_cache_size);
        setTitle("设置", getResources().getColor(R.color.color_home_list_text_title));
        mNewPushNoticeRL = findViewById(R.id.rl_new_push_notice);
        mRlMyAbout = findViewById(R.id.rl_my_about);
        mRlClarCache = findViewById(R.id.rl_clear_cache);
        mSupportUsRL = findViewById(R.id.rl_my_up);
        mRecommendRL = findViewById(R.id.rl_recommend_me);
        mLogoutTV = findViewById(R.id.tv_loginOut);
        mNewPushNoticeRL.setOnClickListener(this);
        mJoinUsRL = findViewById(R.id.rl_join_us);
        mReWatchVideoRL = findViewById(R.id.rl_re_watch_video);//重看介绍视频
        rl_agreement = findViewById(R.id.rl_agreement);//用户协议
        rl_privacy = findViewById(R.id.rl_privacy);//隐私条约
        rl_cancel_privacy = findViewById(R.id.rl_cancel_privacy);//撤回隐私

        rl_agreement.setOnClickListener(this);
        rl_privacy.setOnClickListener(this);
        rl_cancel_privacy.setOnClickListener(this);

        // In-page overlay for confirming consent withdrawal: the withdraw row shows it, and
        // tapping its background, disagree or agree hides it again.
        rl_privacy_dialog = findViewById(R.id.rl_privacy_dialog);//隐私直接弹框
        tv_privacy_disagree = findViewById(R.id.tv_privacy_disagree);//隐私不同意
        tv_privacy_agree = findViewById(R.id.tv_privacy_agree);//隐私同意
        rl_privacy_dialog.setOnClickListener(this);
        tv_privacy_disagree.setOnClickListener(this);
        tv_privacy_agree.setOnClickListener(this);
        // With no signed-in user the withdraw row is hidden, because agreeing to withdraw ends in
        // onLogOutClick, which reads mUser.getId().
        if (mUser==null){
            rl_cancel_privacy.setVisibility(View.GONE);
        }
        mRlMyAbout.setOnClickListener(this);
        mRecommendRL.setOnClickListener(this);
        mRlClarCache.setOnClickListener(this);
        mLogoutTV.setOnClickListener(this);
        mSupportUsRL.setOnClickListener(this);
        mJoinUsRL.setOnClickListener(this);
        mReWatchVideoRL.setOnClickListener(this);
    }

    private void initData() {
        // Sign-out is hidden for guests for the same reason: its confirm path calls onLogOutClick.
        if (mUser == null) {
            mLogoutTV.setVisibility(View.GONE);
        }
        sizeCache();
    }

    /*更新缓存大小*/
    private void sizeCache() {
        // The folder walk runs off the main thread; the Callable's return value is unused, and the
        // result leaves only as the message to mHandler.
        ExecutorService service = Executors.newCachedThreadPool();
        service.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                long size = FileUtil.getFolderSize(new File(Constants.Const_Cache_Dir));
                // The byte count from getFolderSize becomes display text here, with this activity
                // passed as the Context.
                String resultSizeStr = FileUtil.formatSize(SettingActivity.this, size);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = resultSizeStr;
                mHandler.sendMessage(msg);
                return null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_new_push_notice:
                startActivity(SetPushNoticeActivity.class);
                break;
            case R.id.rl_my_about:
                mStats.mineEvent("关于一日猫");
                startActivity(AboutMeActivity.class);
                break;
            case R.id.rl_clear_cache:
                mStats.mineEvent("清除缓存");
                // Nothing is cleared until the dialog's confirm callback runs; then the label is
                // reset to 0M and every file under the cache directory is deleted on the main
                // thread.
                DialogUtil.showSimpleAlertDialog(SettingActivity.this, new DialogOnClick() {
                    @Override
                    public void onClick(Object object) {
                        mTvCacheSize.setText("0M");
                        FileUtil.deleteAllFiles(new File(Constants.Const_Cache_Dir));
                    }
                }, getString(R.string.dialog_clear_cache));
                break;
            case R.id.rl_my_up:
                mStats.mineEvent("鼓励");
                startActivity(new Intent(SettingActivity.this, SupportUsActivity.class));
                break;
            case R.id.rl_recommend_me:
                mStats.mineEvent("推荐我们");
                startActivity(new Intent(SettingActivity.this, RecommendMeActivity.class));
                break;
            case R.id.tv_loginOut:
                // Only the confirm callback of this dialog reaches onLogOutClick.
                DialogUtil.showSimpleAlertDialog(SettingActivity.this, new DialogOnClick() {
                    @Override
                    public void onClick(Object object) {
                        onLogOutClick();
                    }
                }, getString(R.string.dialog_exit_title));
                break;
            case R.id.rl_join_us:
                mStats.mineEvent("加入");
                // Same url and title extras that openWebView builds, written out inline.
                Bundle data = new Bundle();
                data.putString("url", "https://webapp.app.example/join-us/?ADTAG=app");
                data.putString("title", "加入我们");
                startActivity(CustomWebViewActivity.class, data);
                break;
            case R.id.rl_re_watch_video://重新观看视频
                Bundle bundle = new Bundle();
                // The welcome video screen is started with isFromSetting set to true.
                bundle.putBoolean("isFromSetting", true);
                startActivity(NewVideoWelcomeActivity.class, bundle);
                break;
            case R.id.rl_agreement://用户协议
                openWebView("https://app.example/html/app-user-agreement.html", getResources().getString(R.string.privacy_agreement));
                break;
            case R.id.rl_privacy://隐私协议
                openWebView("https://app.example/html/app-privacy-policy.html", getResources().getString(R.string.privacy_privacy));
                break;
            case R.id.rl_cancel_privacy://撤回隐私协议
                // Only shows the overlay; nothing is stored until tv_privacy_agree is tapped.
                rl_privacy_dialog.setVisibility(View.VISIBLE);
                break;
            // A tap on the overlay background falls through to the disagree case, so both just
            // hide it and leave consent unchanged.
            case R.id.rl_privacy_dialog:
            case R.id.tv_privacy_disagree://不同意
                rl_privacy_dialog.setVisibility(View.GONE);
                break;
            case R.id.tv_privacy_agree:
                rl_privacy_dialog.setVisibility(View.GONE);
                // Agreeing to withdraw stores agree_privacy as false in SPUtils' default store,
                // then signs out through the same path as the logout button with no second dialog.
                SPUtils.getInstance().put("agree_privacy", false);
                onLogOutClick();
                break;
            default:
                break;
        }
    }

    /**
     * Requires a non-null mUser. The cache is deleted and RESULT_OK set before finish so the
     * caller receives the result, and mUser.getId() is read for the push alias before logout(),
     * which reassigns mUser.
     */
    private void onLogOutClick() {
        //释放缓存
        FileUtil.deleteAllFiles(new File(Constants.Const_Cache_Dir));
        setResult(RESULT_OK, new Intent());
        //取消设备与推送服务的绑定并退出登录
        MiPushClient.unsetAlias(SettingActivity.this, mUser.getId(), null);
        logout();
        // The screen closes at once; the server reply arrives later through logout's callbacks.
        finish();
    }

    private void openWebView(String url, String title) {
        Bundle data = new Bundle();
        data.putString("url", url);
        data.putString("title", title);
        startActivity(CustomWebViewActivity.class, data);
    }

    private void logout() {
        // mUser is refreshed from app.getUser_2() before params are built; if that is null the
        // request is posted with no token.
        mUser = app.getUser_2();
        Map<String, String> params = new HashMap<>();
        if (mUser != null)
            params.put("token", mUser.getToken());
        mManager.post("https://m.api.app.example/v1/user/user/logout", new HttpCallback() {
            @Override
            public void onSuccess(int resultCode, String msg, String data, String otherData) {
                // Only code 2000 counts as success, as in UpdateUserInfoActivity; any other code
                // is dropped without user feedback.
                if (resultCode == 2000) {
                     Log.i("退出状态","退出成功");
                    mStats.mineEvent("退出登录");
                }
            }

            @Override
            public void onFailure(String msg) {
                // Failure text from the HTTP layer is shown as is.
                Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }, params);
    }
}
