/*
 * Offers a single row that opens this app's page in an app store chosen from the build's channel
 * value.
 */
package com.elraVan.yirimao.ui.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.market.MarketUtils;
import com.elraVan.yirimao.util.Util;

/**
 * 去应用市场评价
 */
public class MyUpActivity extends BaseActivity {
    private RelativeLayout mRlMarket;
    private String channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_up;
    }

    private void initView() {
        setTitle(getString(R.string.mine_up));
        // The channel is read once, before any click, by Util.getAppChannel under the key
        // UMENG_CHANNEL.
        channel = Util.getAppChannel(mContext, "UMENG_CHANNEL");
        setStatusBarDarkMode();
        setSystemBarColor(R.color.white);
        mRlMarket = (RelativeLayout) findViewById(R.id.rl_market);
        mRlMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two listed channel values open a store, each with its own store
                // package; any other channel makes the click do nothing.
                if (channel.equals("XIAO_MI")) {
                    MarketUtils.launchAppDetail(getPackageName(), "com.xiaomi.market", mContext);
                } else if (channel.equals("MEI_ZU")) {
                    MarketUtils.launchAppDetail(getPackageName(), "com.meizu.mstore", mContext);
                }
            }
        });
    }

    private void initData() {

    }
}
