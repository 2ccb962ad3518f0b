/*
 * Screen with a single button that opens this app's own listing through a store app, passing its
 * package name in a market link.
 */
package com.elraVan.yirimao.ui.mine.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;

public class SupportUsActivity extends BaseActivity {


    private TextView mTvUp;
    private String channel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_up;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setTitle(getString(R.string.mine_up), getResources().getColor(R.color.color_title_text));
        setSystemBarColor(R.color.white, false,true);
        setVirtualKeyColor(R.color.white);
        mTvUp = findViewById(R.id.tv_up);
        mTvUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any installed app that handles the market scheme can answer; if none does,
                // ActivityNotFoundException is caught and only its stack trace is printed, so the
                // tap has no visible effect.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goMarket = new Intent(Intent.ACTION_VIEW,uri);
                try{
                    startActivity(goMarket);
                }catch(ActivityNotFoundException e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void initData() {

    }
}
