/*
 * Feedback screen with two actions: copying a fixed contact account id to the clipboard, and
 * opening the in-app web page for leaving a message.
 */
package com.elraVan.yirimao.ui.mine.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.base.CustomWebViewActivity;

public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setSystemBarColor(R.color.white, false, true);

        setTitle(getString(R.string.mine_feedback), getResources().getColor(R.color.black));
    }

    private void initData() {

    }

    /**
     * The id goes onto the clipboard as plain text with the label "text", followed by a toast
     * saying it was copied.
     */
    public void copyWechat(View view) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("text", "catapp365"));
        ToastOpt.createToast(this, "已复制微信号到剪贴板，请打开微信添加好友！", 2.0F);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    /**
     * mUser is refreshed from app on every tap; without a logged-in user, LoginActivity opens
     * instead. Otherwise CustomWebViewActivity opens the message page, with the user's token
     * appended to its URL as a query parameter.
     */
    public void goFeedback(View view) {
        mUser = app.getUser_2();
        if (mUser == null) {
            startActivity(LoginActivity.class);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://webapp.catapp.example/#/leave-message?token=" + mUser.getToken());
        bundle.putString("title", " 我要留言");
        startActivity(CustomWebViewActivity.class, bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
