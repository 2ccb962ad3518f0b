/*
 * Splash screen shown for two seconds before routing the user. If the isfirstStartCricle flag has
 * not been set, it opens NewVideoWelcomeActivity. Otherwise it opens MainActivity, and also
 * AdActivity on top of it when an ad was last shown more than a minute ago and an ad cover URL is
 * stored. The splash image slot is filled with the stored ad cover, and any apk files in the cache
 * directory are deleted on each launch.
 */
package com.elraVan.yirimao.ui.welcome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrofen.cmnObject.util.FileUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.constant.Constants;
import com.elraVan.yirimao.foundation.Util;
import com.elraVan.yirimao.ui.main.activity.MainActivity;

import java.io.File;
import java.util.Date;

public class StartActivity extends BaseActivity {

    private ImageView mImStart;
    private ImageView mImStartTag;
    private ImageView mAdPlaceholder;
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgId=msg.what;


        }
    };
    /**
     * Delay in milliseconds before either route is taken.
     */
    private int LaunchTime = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Already running and only brought to front: don't show the splash again
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        initView();
        initData();
    }

    private void initView() {
        mImStart = (ImageView) findViewById(R.id.im_start);
        mImStartTag = (ImageView) findViewById(R.id.im_start_tag);
        mAdPlaceholder = (ImageView) findViewById(R.id.im_ad_placeholder);
        setSystemBarColor(R.color.white, false, true);
        setVirtualKeyColor(R.color.white);
        if (!spUtil.getString("ad_launch_cover_url").equals(""))
            Glide.with(this).load(spUtil.getString("ad_launch_cover_url")).into(mAdPlaceholder);
        
    }

    private void initData() {
        String channels = Util.getAppChannel(this, "UMENG_CHANNEL");
        if (channels.equals("XIAO_MI")) {
            mImStartTag.setVisibility(View.INVISIBLE);
        } else {
            mImStartTag.setVisibility(View.INVISIBLE);
        }
        // Only NewVideoWelcomeActivity's exits write this key as true here, so it stays false
        // until the user has left the welcome video once.
        final boolean isFristStart = spUtil.getBoolean("isfirstStartCricle");
        Log.i("isFristStart", "" + isFristStart);
        if (!isFristStart) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(NewVideoWelcomeActivity.class);
                    finish();
                }
            }, LaunchTime);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // AdActivity is started after MainActivity so it lands on top, and closing the
                    // ad returns to the main screen.
                    startActivity(MainActivity.class);
                    long lastShowAdTime = spUtil.getLong("lastShowAdTime");
                    // A stored time above 10 counts as a real timestamp, and the gap is converted
                    // to seconds. For example, an ad last shown 90000 ms ago gives 90 > 60, so the
                    // ad is shown; 45000 ms gives 45, so it is skipped.
                    if ((lastShowAdTime > 10) && (((new Date().getTime()) - lastShowAdTime) / 1000) > 60) {
                        if(!spUtil.getString("ad_launch_cover_url").equals(""))startActivity(AdActivity.class);
                    }
                    finish();
                }
            }, LaunchTime);
        }
        // Runs at once rather than after the delay, removing files of type apk from
        // Constants.Const_Cache_Dir.
        FileUtil.deleteFileByType(new File(Constants.Const_Cache_Dir), "apk");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }
}
