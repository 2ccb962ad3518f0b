/*
 * Shares a title, link and optional image to Sina Weibo, then closes itself once the share ends.
 * onCreate tints the status bar, registers a WbShareHandler and reads the intent extras. When
 * Weibo is installed, shareSina builds the message on a worker thread and hands it to that
 * handler. The outcome comes back through onNewIntent, which routes it to the three
 * WbShareCallback methods. Each of them dismisses DialogUtil's dialog, deletes the shared image if
 * the isDel extra asked for it, and finishes the activity.
 */
package com.elraVan.yirimao.foundation.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.gyf.barlibrary.ImmersionBar;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.telrofen.cmnObject.util.FileUtil;
import com.telrofen.cmnObject.util.LogUtil;
import com.telrofen.cmnObject.util.SPUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.SystemBarTintManager;
import com.elraVan.yirimao.foundation.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShareActivity extends FragmentActivity implements WbShareCallback {


    private SsoHandler mSsoHandler;
    private WbShareHandler mWbShareHandler;
    private ImmersionBar mImmersionBar;

    private String mTitle;
    private String mUrl;
    private String mPath;
    private int mType;
    /**
     * When true, the image at mPath is deleted after the share ends, whatever the outcome. Read
     * from the isDel extra.
     */
    private boolean isDel;
    private Context mContext;
    private String mTarget;
    private AuthInfo info;
    private String token;
    private SPUtil spUtil;
    private boolean isPause= false;

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        spUtil = SPUtil.getInstance(getApplicationContext());
        setSystemBarColor(R.color.white);
        mContext = this;
        // The handler is created and registered before initData, because initData may start
        // shareSina, which sends through mWbShareHandler.
        mWbShareHandler = new WbShareHandler(this);
        mWbShareHandler.registerApp();
        initData();


    }

    private void initData() {


        Intent intent =getIntent();
        if (intent!=null){
            // Each extra is read only when present, so a missing one leaves its field at the
            // default: null for the strings, 0 for mType and false for isDel.
            if (intent.hasExtra("title")){
                mTitle = intent.getStringExtra("title");
            }if (intent.hasExtra("url")){
                mUrl = intent.getStringExtra("url");
            }if (intent.hasExtra("path")){
                mPath = intent.getStringExtra("path");
            }if (intent.hasExtra("type")){
                mType = intent.getIntExtra("type",0);
            }if (intent.hasExtra("isDel")){
                isDel = intent.getBooleanExtra("isDel",false);

            }if (intent.hasExtra("target")){
                mTarget = intent.getStringExtra("target");
            }else {
                // Without a target extra, mTarget falls back to a fixed label.
                mTarget = "未知";
            }
        }

        if (Util.installSina(mContext)) {
            shareSina(this,mTitle,mUrl,mPath);
        }else {
            // With Weibo absent, the activity closes at once. No share is attempted and deleteFile
            // is not called, so a file marked for deletion is kept.
            ToastOpt.createToast(mContext,"请安装微博！");
            finish();
        }

    }


    public void setSystemBarColor(int color) {

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);

        tintManager.setStatusBarTintResource(color);

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns to this activity with a new intent. doResultIntent reads the share result
        // from it and reports through this activity's WbShareCallback methods.
        mWbShareHandler.doResultIntent(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分享图文
     */
    public void shareSina(final Activity activity, final String title, final String contentUrl, final String imagepath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WeiboMultiMessage weiboMsg = new WeiboMultiMessage();
                TextObject textObject = new TextObject();
                // Title and URL are joined with no separator. A missing title becomes the text
                // "null" through string concatenation.
                textObject.text = title + contentUrl;
                weiboMsg.textObject = textObject;

                ImageObject imageObject = new ImageObject();

                try {
                    // An empty or null path sends a text-only message, since weiboMsg.imageObject
                    // is then left unset.
                    if (!TextUtils.isEmpty(imagepath)) {
                        // decodeFile returns null for an unreadable file, and the
                        // NullPointerException on the next call is caught below, where the screen
                        // closes as a failed share does.
                        Bitmap b = BitmapFactory.decodeFile(imagepath);
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // The first pass is at full quality. The loop below runs only if that
                        // output reaches the size limit.
                        b.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        int options = 100;
                        // Quality drops 10 at a time from 100 until the JPEG is under 22768 bytes.
                        // At quality 0 the loop stops even if it is still larger.
                        while (out.toByteArray().length >= 22768 && options > 0) {
                            /** 恢复清空ByteArrayOutputStream */
                            out.reset();
                            // Because options starts at 100 and falls by 10, it reaches exactly 0
                            // after ten passes (100, 90, ..., 10, 0). The guard keeps it from
                            // going below zero.
                            if (options >= 10) {
                                options -= 10;
                            }
                            // 压缩比例
                            b.compress(Bitmap.CompressFormat.JPEG, options, out);
                        }
                        // The compressed JPEG in out is what is shared.
                        imageObject.imageData = out.toByteArray();
                        weiboMsg.imageObject = imageObject;
                        /**释放内存*/
                        b.recycle();
                    }
                    // Reached whether or not an image was attached. An exception from decoding,
                    // compressing or sending skips this call and goes to the catch block.
                    mWbShareHandler.shareMessage(weiboMsg, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    // onWbShareFail dismisses a dialog and finishes the activity, so it is posted
                    // to the UI thread rather than run on this worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onWbShareFail();
                        }
                    });
                }

            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        LogUtil.logD("onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.logD("onResume");

    }

    private void deleteFile() {
        // Called by all three result callbacks. It acts only when isDel was set, mPath is
        // non-empty and the file still exists, and then it also overwrites the saved
        // "shareImagePath" preference with an empty string.
        if (isDel && !TextUtils.isEmpty(mPath)){
            File file = new File(mPath);
            if (file.exists()){
                FileUtil.deleteFile(file);
                spUtil.putString("shareImagePath","");
            }
        }
    }

    @Override
    public void onWbShareSuccess() {
        DialogUtil.dismiss(mContext);
        ToastOpt.createToast(mContext,"分享成功");
        deleteFile();
        finish();
    }

    @Override
    public void onWbShareCancel() {
        DialogUtil.dismiss(mContext);
        deleteFile();
        finish();
    }

    @Override
    public void onWbShareFail() {
        LogUtil.logD("请安装sina");
        DialogUtil.dismiss(mContext);
        deleteFile();
        finish();
    }
}
