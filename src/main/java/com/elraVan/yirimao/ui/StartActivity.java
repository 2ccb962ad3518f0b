/*
 * Splash screen that shows a store badge for some install channels and clears cached APK files.
 * After 500 ms it opens WelcomeActivity while the isfirstStart preference is false, and
 * MainActivity once it is true. spUtil, mContext and startActivity(Class) come from BaseActivity.
 */
package com.elraVan.yirimao.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.telrofen.cmnObject.util.FileUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.constant.Constants;
import com.elraVan.yirimao.ui.main.activity.MainActivity;
import com.elraVan.yirimao.util.Util;

import java.io.File;

public class StartActivity extends BaseActivity {


    private ImageView mImStart, mImStartTag;
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }


    private void initView() {
        mImStart = findViewById(R.id.im_start);
        mImStartTag = findViewById(R.id.im_start_tag);
        setStatusBarDarkMode();
    }

    private void initData() {
        // Reads the UMENG_CHANNEL value. XIAO_MI and ALI builds get their badge; any other channel
        // hides it but keeps its layout space (INVISIBLE, not GONE).
        String channel = Util.getAppChannel(mContext, "UMENG_CHANNEL");
        if (channel.equals("XIAO_MI")) {
            mImStartTag.setVisibility(View.VISIBLE);
            mImStartTag.setBackgroundResource(R.drawable.ic_start_tag_xiaomi);
        } else if (channel.equals("ALI")) {
            mImStartTag.setVisibility(View.VISIBLE);
            mImStartTag.setBackgroundResource(R.drawable.ic_start_tag_ali);
        } else {
            mImStartTag.setVisibility(View.INVISIBLE);
        }
        if (!spUtil.getBoolean("isfirstStart")) {
            // Both branches finish this screen after starting the next, so Back does not return to
            // the splash.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(WelcomeActivity.class);
                    finish();
                }
            }, 500);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(MainActivity.class);
                    finish();
                }
            }, 500);
        }
        // Runs right away, before either delayed navigation, removing files of type apk from the
        // cache directory.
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
    public void onDestroy() {
        // Drops the pending navigation so it cannot start a screen after this one is destroyed,
        // for example if the user leaves within the 500 ms.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
