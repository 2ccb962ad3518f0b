package com.elraVan.yirimao.ui.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.ui.main.homeFragment.CatCircleFragment;
import com.elraVan.yirimao.ui.main.homeFragment.HomeListFragment;
import com.elraVan.yirimao.ui.main.homeFragment.MineFragment;

/**
 * 首页：日历 / 吸猫 / 我的 三个 tab
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final int TAB_HOME = 0;
    private static final int TAB_CAT_CIRCLE = 1;
    private static final String[] TAGS = {"home", "catCircle", "mine"};

    private TextView[] mTabs;
    private Fragment[] mFragments = new Fragment[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTabs = new TextView[]{
                (TextView) findViewById(R.id.tv_main_tab_home),
                (TextView) findViewById(R.id.tv_main_tab_circle),
                (TextView) findViewById(R.id.tv_main_tab_mine)};
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            mTabs[i].setOnClickListener(this);
            // 页面重建时沿用 FragmentManager 恢复的 fragment
            mFragments[i] = fm.findFragmentByTag(TAGS[i]);
            if (mFragments[i] == null) {
                mFragments[i] = i == TAB_HOME ? new HomeListFragment()
                        : i == TAB_CAT_CIRCLE ? new CatCircleFragment() : new MineFragment();
                ft.add(R.id.fl_main_container, mFragments[i], TAGS[i]);
            }
        }
        ft.commit();
        // 其它页面写入 typeCircle 后打开首页：切到吸猫，CatCircleFragment 自己读取并移除它
        selectTab(SPUtils.getInstance().contains("typeCircle") ? TAB_CAT_CIRCLE : TAB_HOME);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (SPUtils.getInstance().contains("typeCircle")) {
            selectTab(TAB_CAT_CIRCLE);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < mTabs.length; i++) {
            if (v == mTabs[i]) {
                selectTab(i);
            }
        }
    }

    private void selectTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (i == index) {
                ft.show(mFragments[i]);
            } else {
                ft.hide(mFragments[i]);
            }
            mTabs[i].setTextColor(i == index ? Color.parseColor("#B67FB5") : Color.parseColor("#999999"));
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
}
