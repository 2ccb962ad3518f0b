/*
 * Hosts three category pages (image, topic and tip) in a pager, with one tab for each. Tab taps
 * only move the pager. The highlight is then repainted by the page-change listener registered in
 * onResume, which clears all three tabs and marks the one for the new position. The first tab is
 * marked directly in initView, since that listener is not attached until onResume.
 */
package com.elraVan.yirimao.ui.catCircle.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.ui.catCircle.adapter.CatCircleCategoryListAdapter;
import com.elraVan.yirimao.ui.catCircle.adapter.MyCatCircleCategoryFragmentAdapter;

public class MyCatCircleCategoryListActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout mRlCategoryImage, mRlCategoryTopic, mRlCategoryTip, mRlNoData;
    private TextView mTvCategoryImage, mTvCategoryTopic, mTvCategoryTip;
    /**
     * The indicator under each tab; exactly one of them is visible after any page change at
     * positions 0 to 2.
     */
    private View mViewCategoryImage, mViewCategoryTopic, mViewCategoryTip;
    private ViewPager mVpMyCricle;
    private View mTopLineV;

    private MyCatCircleCategoryFragmentAdapter mCricleCategoryFragmentAdapter;
    private CatCircleCategoryListAdapter mAdapter = null;
    private int mPageSize = 10;
    private int mPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setTitle("我的猫圈", getResources().getColor(R.color.color_title_text));
        setSystemBarColor(R.color.white, false, true);
        setVirtualKeyColor(R.color.white);

        mTopLineV = findViewById(R.id.v_top_bar_line);
        mTopLineV.setVisibility(View.GONE);

        mRlCategoryImage = (RelativeLayout) findViewById(R.id.rl_category_image);
        mRlCategoryTopic = (RelativeLayout) findViewById(R.id.rl_category_topic);
        mRlCategoryTip = (RelativeLayout) findViewById(R.id.rl_category_tip);

        mViewCategoryImage = findViewById(R.id.view_category_image);
        mViewCategoryTopic = findViewById(R.id.view_category_topic);
        mViewCategoryTip = findViewById(R.id.view_category_tip);

        mTvCategoryImage = (TextView) findViewById(R.id.tv_category_image);
        mTvCategoryTopic = (TextView) findViewById(R.id.tv_category_topic);
        mTvCategoryTip = (TextView) findViewById(R.id.tv_category_tip);

        mRlNoData = (RelativeLayout) findViewById(R.id.rl_noData);

        mVpMyCricle = (ViewPager) findViewById(R.id.vp_my_cricle);
        // Built with only the fragment manager, so the set of pages comes from the adapter and
        // this activity keeps no list of them.
        mCricleCategoryFragmentAdapter = new MyCatCircleCategoryFragmentAdapter(getSupportFragmentManager());
        mVpMyCricle.setAdapter(mCricleCategoryFragmentAdapter);
        // A limit of 3 covers all three pages, so switching tabs does not destroy the other pages
        // once they are created.
        mVpMyCricle.setOffscreenPageLimit(3);

        // Marks the image tab for the pager's starting page 0 by hand, because no listener exists
        // yet to do it.
        mViewCategoryImage.setVisibility(View.VISIBLE);
        mTvCategoryImage.setTextColor(getResources().getColor(R.color.color_B67FB5));

        mRlCategoryImage.setOnClickListener(this);
        mRlCategoryTopic.setOnClickListener(this);
        mRlCategoryTip.setOnClickListener(this);
    }

    /**
     * Greys all three labels and hides every indicator; callers then mark exactly one tab.
     */
    private void clearCategory() {
        mTvCategoryTopic.setTextColor(getResources().getColor(R.color.color_909090));
        mTvCategoryTip.setTextColor(getResources().getColor(R.color.color_909090));
        mTvCategoryImage.setTextColor(getResources().getColor(R.color.color_909090));

        mViewCategoryImage.setVisibility(View.INVISIBLE);
        mViewCategoryTopic.setVisibility(View.INVISIBLE);
        mViewCategoryTip.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on each resume, replacing the previous listener.
        mVpMyCricle.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                clearCategory();
                // Positions 0, 1 and 2 map to the image, topic and tip tabs; any other position
                // leaves every tab cleared.
                if (position == 0) {
                    //猫图分类
                    mViewCategoryImage.setVisibility(View.VISIBLE);
                    mTvCategoryImage.setTextColor(getResources().getColor(R.color.color_B67FB5));
                }else if (position == 1){
                    mViewCategoryTopic.setVisibility(View.VISIBLE);
                    mTvCategoryTopic.setTextColor(getResources().getColor(R.color.color_B67FB5));
                }else if (position == 2){
                    mViewCategoryTip.setVisibility(View.VISIBLE);
                    mTvCategoryTip.setTextColor(getResources().getColor(R.color.color_B67FB5));
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_category_image: //猫图分类
                // Passing false turns off the scroll animation so the page switches at once; the
                // tab highlight then follows through onPageSelected.
                mVpMyCricle.setCurrentItem(0,false);
                break;
            case R.id.rl_category_topic://闲聊吐槽
                mVpMyCricle.setCurrentItem(1,false);
                break;
            case R.id.rl_category_tip://猫图攻略
                mVpMyCricle.setCurrentItem(2,false);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_cricle_type;
    }
}
