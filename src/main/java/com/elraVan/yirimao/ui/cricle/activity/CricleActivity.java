/*
 * Shows a circle's posts in two swipeable pages of CricleListFragment, with two header tabs kept
 * in step with the pager. initData reads the title and id extras and builds one fragment per page
 * with that id and title and a type of 1 or 2. Tapping a tab or swiping both go through clear and
 * then setIndexSelect, so one tab is highlighted at a time. The publish button opens
 * AddCricleActivity for a signed-in user, and its OK result reloads the page currently showing.
 */
package com.elraVan.yirimao.ui.cricle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.ui.cricle.adapter.CricleFragmentAdapter;
import com.elraVan.yirimao.ui.cricle.fragment.CricleListFragment;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class CricleActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager mVpCricle;
    private RelativeLayout mRlCricleHot, mRlCricleNew;
    private TextView mTvCricleHot, mTvCricleNew;
    private View mViewCricleHot, mViewCricleNew;
    private CricleFragmentAdapter mAdapter;
    /**
     * Order matches pager positions, so fragments.get(getCurrentItem()) in onActivityResult finds
     * the visible page.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private String mTitle;
    private String mId;
    private ImageView mImCriclePublic;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cat_circle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setSystemBarColor(R.color.white);
        setStatusBarDarkMode();
        setNavBarShadowTransparent();

        mRlCricleHot = (RelativeLayout) findViewById(R.id.rl_cricle_hot);
        mRlCricleNew = (RelativeLayout) findViewById(R.id.rl_cricle_new);
        mVpCricle = (ViewPager) findViewById(R.id.vp_Cricle);
        mTvCricleHot = (TextView) findViewById(R.id.tv_cricle_hot);
        mTvCricleNew = (TextView) findViewById(R.id.tv_cricle_new);

        mViewCricleHot = (View) findViewById(R.id.view_cricle_hot);
        mViewCricleNew = (View) findViewById(R.id.view_cricle_new);
        mImCriclePublic = (ImageView) findViewById(R.id.im_cricle_public);

        mImCriclePublic.setOnClickListener(this);
        mRlCricleHot.setOnClickListener(this);
        mRlCricleNew.setOnClickListener(this);

        // Highlights tab 0 before the adapter is set, matching the pager's initial page 0.
        clear();
        setIndexSelect(0);

    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("title")) {
                mTitle = intent.getStringExtra("title");
            }
            if (intent.hasExtra("id")) {
                mId = intent.getStringExtra("id");
            }
        }

        setTitle(mTitle);

        // Page 0 gets type "1" and page 1 gets type "2", from the loop's i + 1.
        for (int i = 0; i < 2; i++) {
            CricleListFragment fragment = new CricleListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", mId);
            bundle.putString("type", "" + (i + 1));
            bundle.putString("title", mTitle);

            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        mAdapter = new CricleFragmentAdapter(getSupportFragmentManager(), fragments);
        // A limit of 2 covers both pages, so neither fragment's view is dropped while the other is
        // shown.
        mVpCricle.setOffscreenPageLimit(2);
        mVpCricle.setAdapter(mAdapter);

        mVpCricle.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes reset both tabs and highlight the new page's tab, keeping the header and
                // the pager in step.
                clear();
                setIndexSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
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
    public void onClick(View v) {
        switch (v.getId()) {
            // The new tab maps to page 0 and the hot tab to page 1, the same indices
            // setIndexSelect uses.
            case R.id.rl_cricle_new:
                clear();
                setIndexSelect(0);
                mVpCricle.setCurrentItem(0);
                break;
            case R.id.rl_cricle_hot:
                clear();
                setIndexSelect(1);
                mVpCricle.setCurrentItem(1);
                break;
            case R.id.im_cricle_public:
                mUser = app.getUser_2();
                // Without a user the login screen opens and nothing is published; otherwise title
                // and id go to AddCricleActivity under request code 5.
                if (mUser == null) {
                    startActivity(new Intent(CricleActivity.this, LoginActivity.class));
                } else {
                    Bundle b = new Bundle();
                    b.putString("title", mTitle);
                    b.putString("id", mId);
                    startActivityForResult(AddCricleActivity.class, b, 5);
                }
                break;
        }
    }

    /**
     * Greys both tab labels and hides both underlines; it runs before each setIndexSelect call so
     * only one tab ends up marked.
     */
    private void clear() {
        mTvCricleNew.setTextColor(getResources().getColor(R.color.color_929292));
        mTvCricleHot.setTextColor(getResources().getColor(R.color.color_929292));

        mViewCricleHot.setVisibility(View.INVISIBLE);
        mViewCricleNew.setVisibility(View.INVISIBLE);
    }

    /**
     * Index 0 marks the new tab and 1 the hot tab; any other value leaves both unmarked.
     */
    private void setIndexSelect(int i) {
        switch (i) {
            case 0:// 最新
                mTvCricleNew.setTextColor(getResources().getColor(R.color.color_8D5FA9));
                mViewCricleNew.setVisibility(View.VISIBLE);

                break;
            case 1:// 最热
                mViewCricleHot.setVisibility(View.VISIBLE);
                mTvCricleHot.setTextColor(getResources().getColor(R.color.color_8D5FA9));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 5 triggers a reload, and only for the visible page through
        // loadData(0); the other page keeps its list.
        if (resultCode == RESULT_OK) {
            if (requestCode == 5) {
                int index = mVpCricle.getCurrentItem();
                CricleListFragment fragment = (CricleListFragment) fragments.get(index);
                fragment.loadData(0);
            }

        }
    }
}
