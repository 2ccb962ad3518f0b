/*
 * Sets up a three-tab home screen over a ViewPager with swiping turned off, where the tab
 * TextViews both switch pages and show which one is current. The first page shown, and the page
 * after a new intent, depend on whether the typeCircle key exists in SPUtils storage; if it does,
 * the cat-circle tab opens. selectTab is the only place that moves the pager and recolors the
 * tabs, so every tab change goes through it.
 */
package com.elraVan.yirimao.ui.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.ui.main.homeFragment.CatCircleFragment;
import com.elraVan.yirimao.ui.main.homeFragment.HomeListFragment;
import com.elraVan.yirimao.ui.main.homeFragment.MineFragment;
import com.telrofen.cmnObject.ui.NoScrollViewpage;

/**
 * 首页：日历 / 吸猫 / 我的 三个 tab
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These indexes match the order of mTabs and of getItem; the third tab has no constant and is
     * index 2.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_CAT_CIRCLE = 1;

    private TextView[] mTabs;
    private NoScrollViewpage mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The array order defines the tab index used by onClick, selectTab and the adapter, and
        // its length is the page count.
        mTabs = new TextView[]{
                (TextView) findViewById(R.id.tv_main_tab_home),
                (TextView) findViewById(R.id.tv_main_tab_circle),
                (TextView) findViewById(R.id.tv_main_tab_mine)};
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
        mViewPager = (NoScrollViewpage) findViewById(R.id.vp_main_home);
        // With swiping off, pages change only through selectTab.
        mViewPager.setNoScroll(true);
        // 三个 tab 都留在 ViewPager 里布局：吸猫的列表头部在它第一次布局时才建，
        // 其它页面写入 typeCircle 后回到首页时 CatCircleFragment.onResume 要用到它
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The adapter calls getItem only when it holds no fragment for that position yet,
                // so each call builds a new instance.
                return position == TAB_HOME ? new HomeListFragment()
                        : position == TAB_CAT_CIRCLE ? new CatCircleFragment() : new MineFragment();
            }

            @Override
            public int getCount() {
                return mTabs.length;
            }
        });
        // 其它页面写入 typeCircle 后打开首页：切到吸猫，CatCircleFragment 自己读取并移除它
        selectTab(SPUtils.getInstance().contains("typeCircle") ? TAB_CAT_CIRCLE : TAB_HOME);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return this newest intent. Unlike onCreate, a missing
        // typeCircle key leaves the current tab as it is.
        setIntent(intent);
        if (SPUtils.getInstance().contains("typeCircle")) {
            selectTab(TAB_CAT_CIRCLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view against the array by identity; the index found is also the page
        // index.
        for (int i = 0; i < mTabs.length; i++) {
            if (v == mTabs[i]) {
                selectTab(i);
            }
        }
    }

    private void selectTab(int index) {
        // Passing false switches pages without the scroll animation.
        mViewPager.setCurrentItem(index, false);
        for (int i = 0; i < mTabs.length; i++) {
            // The selected tab is colored #B67FB5 and every other tab #999999.
            mTabs[i].setTextColor(i == index ? Color.parseColor("#B67FB5") : Color.parseColor("#999999"));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
}
