/*
 * Shows a saved wallpaper full screen when the device is locked. The window is set to full screen,
 * dismisses the keyguard and keeps the screen on. The image path is read from the "imgPathShare"
 * key in SPUtils. Back presses are swallowed, so the finish text is the only way to close the
 * screen.
 */
package com.elraVan.yirimao.ui.catPrize.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.ui.catPrize.presenter.CatPrizeWallpaperPresenter;

import java.io.File;

/**
 * Android屏幕锁屏后显示activity
 */
public class ScreenLockActivity extends AppCompatActivity {

    private SimpleDraweeView mLockImageIV;
    private String imgPathLock;
    private CatPrizeWallpaperPresenter imagePreviewPresenter;
    private TextView mFinishTV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_SHOW_WHEN_LOCKED and FLAG_DISMISS_KEYGUARD let the activity appear without unlocking
        // first, and FLAG_KEEP_SCREEN_ON stops the display from timing out while it is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_screen_lock);
        initView();
    }

    private void initView() {
        if (imagePreviewPresenter == null) {
            // This presenter instance is created but is not used anywhere else in this class.
            imagePreviewPresenter = new CatPrizeWallpaperPresenter();
        }
        mLockImageIV = (SimpleDraweeView) findViewById(R.id.iv_back_activity);
        mFinishTV = (TextView) findViewById(R.id.tv_finish);
        mFinishTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //读取保存的图片路径
        imgPathLock = SPUtils.getInstance().getString("imgPathShare");
        Log.i("锁屏路径", imgPathLock);
        // The stored path is resolved relative to the external storage root and loaded as a File.
        File sd = new File(Environment.getExternalStorageDirectory(), imgPathLock);
        Glide.with(this).load(sd).into(mLockImageIV);
        Log.i("sdfsaaa", imgPathLock);
        // The same string is then loaded directly into the same view. Glide clears a view's
        // earlier request when a new one targets it, so this second load is what the view ends up
        // showing.
        Glide.with(this).load(imgPathLock).into(mLockImageIV);

    }

    //设置手机返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the lock screen cannot be left with Back.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
