/*
 * Welcome screen that loops a bundled video full screen and offers two exits. The login entry goes
 * to LoginActivity or MainActivity, depending on whether a user is held; the other exit jumps
 * straight to MainActivity. Both exits store isfirstStartCricle as true, which StartActivity reads
 * to skip this screen on later launches. When the screen is started with the isFromSetting extra,
 * those exits are hidden and only a back button closes it. Playback is started in initData and
 * again in onResume, paused in onPause and suspended in onDestroy.
 */
package com.elraVan.yirimao.ui.welcome.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.foundation.ScreenUtil;
import com.elraVan.yirimao.foundation.VariousModels;
import com.elraVan.yirimao.ui.main.activity.MainActivity;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;
import com.elraVan.yirimao.ui.welcome.MyVideoView;

public class NewVideoWelcomeActivity extends BaseActivity implements View.OnClickListener {
    private MyVideoView mVideoWelcomeVV;
    private RelativeLayout mToLoginRL;
    private TextView mToMainTV;
    private ImageView mBackIV;
    private String uri;
    private boolean isFromSetting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hides the status bar for the whole activity; the flag is set before super.onCreate and
        // before the view lookups that follow.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoWelcomeVV.isPlaying()) {
            mVideoWelcomeVV.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts playback after a pause. On the first resume the video was already started by
        // initData, so this only repeats the call.
        mVideoWelcomeVV.start();
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            isFromSetting = intent.getBooleanExtra("isFromSetting", false);
        }
        mVideoWelcomeVV = (MyVideoView) findViewById(R.id.vv_welcome);
        mToLoginRL = (RelativeLayout) findViewById(R.id.rl_to_login);
        mToMainTV = (TextView) findViewById(R.id.tv_to_main);
        mBackIV = (ImageView) findViewById(R.id.iv_back);
        mToLoginRL.setOnClickListener(this);
        mToMainTV.setOnClickListener(this);
        mBackIV.setOnClickListener(this);

        if (isFromSetting) {
            mToLoginRL.setVisibility(View.GONE);
            mToMainTV.setVisibility(View.GONE);
            mBackIV.setVisibility(View.VISIBLE);
        } else {
            mToLoginRL.setVisibility(View.VISIBLE);
            mToMainTV.setVisibility(View.VISIBLE);
            mBackIV.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Kept in a field because the completion listener needs the same URI to restart the video.
        uri = "android.resource://" + getPackageName() + "/" + R.raw.welcome_video;
        setSize(mVideoWelcomeVV);
        mVideoWelcomeVV.setVideoURI(Uri.parse(uri));
        mVideoWelcomeVV.start();
        // Loop the welcome video
        mVideoWelcomeVV.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reloading the URI rewinds to the start before playing again.
                mVideoWelcomeVV.setVideoURI(Uri.parse(uri));
                mVideoWelcomeVV.start();
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rl_to_login:
                spUtil.putBoolean("isfirstStartCricle", true);
                mUser = app.getUser_2();
                if (mUser == null) {
                    Bundle bundle=new Bundle();
                    // Tells LoginActivity it was opened from the welcome screen.
                    bundle.putBoolean("isFromWelcome",true);
                    startActivity(LoginActivity.class, bundle);
                } else {
                    startActivity(MainActivity.class, null);
                }
                finish();
                break;
            case R.id.tv_to_main:
                spUtil.putBoolean("isfirstStartCricle", true);
                startActivity(MainActivity.class, null);
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Suspending releases the video's media player once the screen is gone.
        mVideoWelcomeVV.suspend();
    }

    private void setSize(MyVideoView vv) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // When VariousModels.IamMixTwo matches the device model, a bottom margin equal to the
        // navigation bar's height keeps the video clear of that bar. Otherwise the video fills the
        // parent.
        if (VariousModels.IamMixTwo(Build.MODEL)) {
            params.setMargins(0, 0, 0, ScreenUtil.getNavigationBarHeight(this));
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        vv.setLayoutParams(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_welcome;
    }
}
