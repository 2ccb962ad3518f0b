/*
 * Full-screen launch ad that shows a cover image stored in preferences and counts down five
 * seconds before closing itself; tapping the countdown closes it early. A second image, loaded
 * from a stored button URL, opens the stored detail URL in CustomWebViewActivity, but only when a
 * detail URL exists. The countdown is a Runnable that reposts itself on mHandler once a second.
 * onFinished is the single exit, used by both the timer and the skip tap.
 */
package com.elraVan.yirimao.ui.welcome.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.base.CustomWebViewActivity;
import com.elraVan.yirimao.foundation.ImmersiveStatusBar;

public class AdActivity extends BaseActivity {
    private TextView mCountdownTV;
    private ImageView mEnterIV;
   
    /**
     * Seconds left. The runnable lowers this from 5 to 1 over four ticks and finishes on the
     * fifth, so the ad closes about five seconds after onCreate.
     */
    private int mCount = 5;
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCount <= 1) onFinished();
            else {
                mCount--; 
                // The label shows the remaining seconds followed by the skip text, e.g. "4s 跳过"
                // after the first tick.
                mCountdownTV.setText(mCount + "s 跳过");                  
                mHandler.postDelayed(mRunnable, 1000);
            }
        }
    };
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad); 
        ImmersiveStatusBar mStatusBar = new ImmersiveStatusBar(this); 
        mStatusBar.transparencyBar(this);
        mStatusBar.setStatusTextAndIconColor(false);
        
        mCountdownTV = (TextView) findViewById(R.id.ad_countdown_tv);
        
        mCountdownTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinished();
            }
        });

        mHandler.postDelayed(mRunnable, 1000);

        ImageView mAdBg = (ImageView) findViewById(R.id.ad_bg_iv);
        Glide.with(this).load(spUtil.getString("ad_launch_cover_url")).into(mAdBg);
        
        mEnterIV = (ImageView) findViewById(R.id.ad_enter_iv);
        
        final String detailUrl = spUtil.getString("ad_launch_detail_url");

        // With no detail URL, the entry image keeps its place in the layout but is hidden and gets
        // no click listener.
        if (detailUrl == null || detailUrl.equals("")) {
            mEnterIV.setVisibility(View.INVISIBLE);
        }else {
            mEnterIV.setVisibility(View.VISIBLE);
            mEnterIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", detailUrl);
                    bundle.putString("title", "详情");
                    startActivity(CustomWebViewActivity.class, bundle);
                }
            });
        }
        String enterUrl = spUtil.getString("ad_launch_button_image_url");
        // The stored button image replaces whatever the layout shows in the entry view; an empty
        // string leaves the layout's image in place.
        if (!enterUrl.equals("")) Glide.with(this).load(enterUrl).into(mEnterIV);

    }

    private void onFinished() {
        mHandler.removeCallbacks(mRunnable);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ad;
    }
}
