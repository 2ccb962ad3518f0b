/*
 * Shows an about screen whose title comes from a string resource and whose only dynamic content is
 * the app version.
 */
package com.elraVan.yirimao.ui.mine.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.telrofen.cmnObject.util.AppUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;

/**
 * 关于
 */

public class AboutMeActivity extends BaseActivity {

    private TextView mTvVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_mine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, which writes into the view that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        setSystemBarColor(R.color.white, false, true);
        setVirtualKeyColor(R.color.white);
        setTitle(getString(R.string.mine_about_us), getResources().getColor(R.color.color_title_text));
        mTvVersion = (TextView) findViewById(R.id.tv_version);
    }

    private void initData() {
        // Prefixes the version name with v, so 2.1.0 appears as v2.1.0.
        mTvVersion.setText("v"+AppUtil.getVersionName(this));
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
