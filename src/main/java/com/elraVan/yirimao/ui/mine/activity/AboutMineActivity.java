/*
 * Displays a title and the installed app's version name on the about screen.
 */
package com.elraVan.yirimao.ui.mine.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.telrofen.cmnObject.util.AppUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;

public class AboutMineActivity extends BaseActivity {
    private TextView mTvVersion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData writes into mTvVersion, which
        // initView looks up.
        initView();
        initData();
    }

    private void initView() {
        setStatusBarDarkMode();
        setTitle(getString(R.string.mine_about_my),getResources().getColor(R.color.black));
        mTvVersion=findViewById(R.id.tv_version);
    }

    private void initData() {
        // Prefixes the version name with "v", so a version name of 1.4.2 shows as v1.4.2.
        mTvVersion.setText("v"+AppUtil.getVersionName(mContext));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_mine;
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
