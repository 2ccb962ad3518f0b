/*
 * Shows four welcome pages in a ViewPager with a row of dot indicators in mLlBottom below it.
 * onCreate binds both views first, then initData fills the fragment list, hands it to the adapter
 * and registers a page listener. Dots are ImageViews created in code by initPoint, and
 * setIndexPoint restyles them so the dot whose child index equals the selected page position is
 * the selected one.
 */
package com.elraVan.yirimao.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.ui.main.adapter.MainAdapter;
import com.elraVan.yirimao.ui.main.fragment.WelcomeBuyFragment;
import com.elraVan.yirimao.ui.main.fragment.WelcomeCalenderFragment;
import com.elraVan.yirimao.ui.main.fragment.WelcomeGifFragment;
import com.elraVan.yirimao.ui.main.fragment.WelcomeVideoFragment;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
    private LinearLayout mLlBottom;
    private ViewPager mVpWelcome;

    private MainAdapter mAdapter = null;
    /**
     * Insertion order is page order: position 0 is the WelcomeCalenderFragment and position 3 the
     * WelcomeGifFragment.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化View
        initView();

        //初始化数据
        initData();
    }

    //初始化View
    private void initView() {
        // initView must run before initData, because initData and setIndexPoint dereference both
        // views without null checks.
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mVpWelcome = (ViewPager) findViewById(R.id.vp_welcome);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mAdapter = new MainAdapter(getSupportFragmentManager());

        fragments.add(new WelcomeCalenderFragment());
        fragments.add(new WelcomeVideoFragment());
        fragments.add(new WelcomeBuyFragment());
        fragments.add(new WelcomeGifFragment());

        mAdapter.setFragments(fragments);
        mVpWelcome.setAdapter(mAdapter);

        mVpWelcome.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The 0-based page position doubles as the dot's child index in mLlBottom.
                setIndexPoint(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        setStatusBarDarkMode();

        // The hard-coded 4 must match the four fragments added above; with more pages than dots, a
        // page past the last dot shows every dot as normal.
        initPoint(4);
        // Selecting the first page at start fires no onPageSelected, so dot 0 is marked by hand;
        // this must follow initPoint because setIndexPoint only walks children that already exist.
        setIndexPoint(0);
    }

    /**
     * 设置原点指示位置
     *
     * @param index
     */
    private void setIndexPoint(int index) {
        // Every child is visited so the previously selected dot is reset as well; an index outside
        // 0..count-1 leaves all dots normal.
        for (int i = 0; i < mLlBottom.getChildCount(); i++) {
            View childAt = mLlBottom.getChildAt(i);

            if (i == index) {
                childAt.setBackgroundResource(R.drawable.ic_main_point_selected);
            } else {
                childAt.setBackgroundResource(R.drawable.ic_main_point_normal);
            }
        }
    }

    /**
     * 初始化原点
     *
     * @param length
     */
    private void initPoint(int length) {

        // Each call appends dots without removing old ones, so calling it twice would double the
        // row; a length of 0 adds nothing.
        for (int i = 0; i < length; i++) {

            ImageView img = new ImageView(mContext);

            LinearLayout.LayoutParams mLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so neighbouring dots end up 20 px apart (10 + 10).
            mLp.setMargins(10, 0, 10, 0);
            mLp.gravity = Gravity.CENTER;

            img.setLayoutParams(mLp);
            img.setBackgroundResource(R.drawable.ic_main_point_normal);

            mLlBottom.addView(img);
        }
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
