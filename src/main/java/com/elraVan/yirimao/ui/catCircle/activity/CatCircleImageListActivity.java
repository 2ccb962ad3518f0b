/*
 * Shows one cat-circle category as two swipeable list pages with a tab strip above them. onCreate
 * binds the views first, then reads the launching Intent and builds two CatCircleListFragment
 * pages that differ only in their "type" argument. Those pages are handed to the pager. Tab taps,
 * page swipes and the clear/setIndexSelect pair keep the highlighted tab in step with the pager
 * position. The publish button requires a signed-in user and opens the editor with request code 5;
 * a successful return reloads the visible page from its first page.
 */
package com.elraVan.yirimao.ui.catCircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.ui.catCircle.adapter.CatCircleFragmentAdapter;
import com.elraVan.yirimao.ui.catCircle.fragment.CatCircleListFragment;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class CatCircleImageListActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRlCricleHot;
    private TextView mTvCricleHot;
    private View mViewCricleHot;
    private RelativeLayout mRlCricleNew;
    private TextView mTvCricleNew;
    private View mViewCricleNew;
    private ViewPager mVpCricle;
    /**
     * Pages in pager order: index 0 carries type "1" and index 1 carries type "2".
     * onActivityResult reads this list by pager position and casts the entry, so only
     * CatCircleListFragment instances may be added, and they must be in pager order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private CatCircleFragmentAdapter mAdapter;
    private ImageView mImCriclePublic;
    /**
     * Values from the launching Intent. Each stays null when its extra is missing, and each is
     * only forwarded to the fragments or to the screens opened from here.
     */
    private String mTitle;
    private String mId;
    private String mOverview;
    private String mIcon;
    private String mCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first because initData sets the adapter on the pager that initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        setSystemBarColor(R.color.white, false, true);
        setVirtualKeyColor(R.color.white);

        View mLine = findViewById(R.id.view_line);
        mLine.setBackgroundColor(Color.TRANSPARENT);

        mRlCricleHot = (RelativeLayout) findViewById(R.id.rl_cricle_hot);
        mRlCricleNew = (RelativeLayout) findViewById(R.id.rl_cricle_new);
        mVpCricle = (ViewPager) findViewById(R.id.vp_Cricle);

        mTvCricleHot = (TextView) findViewById(R.id.tv_cricle_hot);
        mTvCricleNew = (TextView) findViewById(R.id.tv_cricle_new);

        mViewCricleHot = findViewById(R.id.view_cricle_hot);
        mViewCricleNew = findViewById(R.id.view_cricle_new);

        mImCriclePublic = (ImageView) findViewById(R.id.im_cricle_public);
        mImCriclePublic.setOnClickListener(this);

        mRlCricleHot.setOnClickListener(this);
        mRlCricleNew.setOnClickListener(this);

        // Starts with every tab greyed, then highlights the tab for page 0 to match the pager's
        // initial item.
        clear();
        setIndexSelect(0);

        setImRightClick(R.drawable.ic_cricle_desc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //猫圈分类介绍
                Bundle mBundle = new Bundle();
                // The bundle is built at tap time, so it carries the values initData stored after
                // this listener was set.
                mBundle.putString("overview", mOverview);
                mBundle.putString("title", mTitle);
                mBundle.putString("icon", mIcon);
                startActivity(CatCircleCategoryInfoActivity.class, mBundle);
            }
        });
    }

    private void initData() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            if (mIntent.hasExtra("title")) {
                mTitle = mIntent.getStringExtra("title");
            }
            if (mIntent.hasExtra("id")) {
                mId = mIntent.getStringExtra("id");
            }
            if (mIntent.hasExtra("overview")) {
                mOverview = mIntent.getStringExtra("overview");
            }
            if (mIntent.hasExtra("icon")) {
                mIcon = mIntent.getStringExtra("icon");
            }
            if (mIntent.hasExtra("cover")) {
                mCover = mIntent.getStringExtra("cover");
            }
        }
        setTitle(mTitle, getResources().getColor(R.color.color_title_text));
        /*
         * type 取 1、2，分别对应两个页签
         * */
        for (int i = 0; i < 2; i++) {

            CatCircleListFragment fmImgList = new CatCircleListFragment();
            Bundle mBundle = new Bundle();
            mBundle.putString("id", mId);
            // i + 1 gives type "1" for page 0 and type "2" for page 1.
            mBundle.putString("type", "" + (i + 1));
            mBundle.putString("title", mTitle);
            mBundle.putString("overview", mOverview);
            mBundle.putString("icon", mIcon);
            mBundle.putString("cover", mCover);
            fmImgList.setArguments(mBundle);
            fragments.add(fmImgList);
        }
        mAdapter = new CatCircleFragmentAdapter(getSupportFragmentManager(), fragments);
        // A limit of 2 covers both pages, so neither fragment is torn down while the other is
        // shown.
        mVpCricle.setOffscreenPageLimit(2);
        mVpCricle.setAdapter(mAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set again on every resume, replacing the earlier listener; it only repaints the tab
        // highlight for the newly selected page.
        mVpCricle.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                clear();
                setIndexSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        Bundle mBundle;
        switch (v.getId()) {
            // This tab drives page 1 (type "2"), and page 0 belongs to the other tab. The
            // highlight is set directly here as well as through onPageSelected.
            case R.id.rl_cricle_hot:           //最新图片
                clear();
                setIndexSelect(1);
                mVpCricle.setCurrentItem(1);
                break;
            case R.id.rl_cricle_new:           //最新推荐
                clear();
                setIndexSelect(0);
                mVpCricle.setCurrentItem(0);
                break;
            case R.id.im_cricle_public:           //发布帖子
                // A null user is sent to login and the method returns, so this path opens the
                // editor only with a user.
                mUser = app.getUser_2();
                if (mUser == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                mBundle = new Bundle();
                mBundle.putString("title", mTitle);
                mBundle.putString("categoryId", mId);

                //猫图分类
                mBundle.putString("categoryTitle", mTitle);
                mBundle.putString("categoryType", "猫图");
                // Request code 5 is matched in onActivityResult to trigger a reload.
                startActivityForResult(CatCircleEditActivity.class, mBundle, 5);
                overridePendingTransition(R.anim.push_top_in, R.anim.anim_no);
                break;
        }
    }

    /**
     * Greys both tab labels and hides both indicators; setIndexSelect is called right after it to
     * mark one tab.
     */
    private void clear() {
        mTvCricleNew.setTextColor(getResources().getColor(R.color.color_929292));
        mTvCricleHot.setTextColor(getResources().getColor(R.color.color_929292));
        mViewCricleHot.setVisibility(View.INVISIBLE);
        mViewCricleNew.setVisibility(View.INVISIBLE);
    }

    /**
     * Only positions 0 and 1 mark a tab; any other value leaves the cleared state in place.
     */
    private void setIndexSelect(int position) {
        switch (position) {
            case 0:
                mTvCricleNew.setTextColor(getResources().getColor(R.color.color_8D5FA9));
                mViewCricleNew.setVisibility(View.VISIBLE);
                break;
            case 1:
                mViewCricleHot.setVisibility(View.VISIBLE);
                mTvCricleHot.setTextColor(getResources().getColor(R.color.color_8D5FA9));
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cat_circle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the editor reloads, and the current pager position picks the
        // fragment. For example, sitting on page 1 reloads the type "2" list from page 0.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {

            int mCurIndex = mVpCricle.getCurrentItem();
            CatCircleListFragment mCurFragment = (CatCircleListFragment) fragments.get(mCurIndex);
            mCurFragment.loadData(0);
        }
    }

}
