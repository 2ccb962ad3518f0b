/*
 * Hosts the favorites screen: a three-page pager fed by FavoriteTypeAdapter, with a row of three
 * tab headers above it. Tapping a header jumps the pager, and the page-change listener then
 * repaints the headers. Tab styling therefore always follows the pager's selected page, not the
 * tap itself. initView styles page 0 as selected, matching where the pager starts.
 */
package com.elraVan.yirimao.ui.mine.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.ui.mine.adapter.FavoriteTypeAdapter;

public class FavoriteTypeActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRlCricle;
    private RelativeLayout mRlMainCard;
    private RelativeLayout mRlCatPrize;
    private TextView mTvCricle;
    private TextView mTvMainCard;
    private TextView mTvCatPrize;
    private View mLineMainCard;
    private View mLineCricle;
    private View mLineCatPrize;
    private ViewPager mVpLike;
    private FavoriteTypeAdapter mAdapter;
    private View mTopLineV;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_like;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * The listener is set again on every resume. setOnPageChangeListener keeps only the latest
     * one, so a single listener is active at any time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mVpLike.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // clear greys every header first; then the selected header is recoloured and only its
            // underline is shown. A position outside 0 to 2 would leave all headers grey and the
            // underlines unchanged.
            @Override
            public void onPageSelected(int position) {
                clear();
                if (position == 0) {
                    mTvMainCard.setTextColor(getResources().getColor(R.color.color_8D5FA9));
                    mLineMainCard.setVisibility(View.VISIBLE);
                    mLineCricle.setVisibility(View.GONE);
                    mLineCatPrize.setVisibility(View.GONE);
                } else if (position == 1) {
                    mTvCricle.setTextColor(getResources().getColor(R.color.color_8D5FA9));
                    mLineCricle.setVisibility(View.VISIBLE);
                    mLineMainCard.setVisibility(View.GONE);
                    mLineCatPrize.setVisibility(View.GONE);
                } else if (position == 2) {
                    mTvCatPrize.setTextColor(getResources().getColor(R.color.color_8D5FA9));
                    mLineCatPrize.setVisibility(View.VISIBLE);
                    mLineMainCard.setVisibility(View.GONE);
                    mLineCricle.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView() {
        setSystemBarColor(R.color.white, false, true);
        setVirtualKeyColor(R.color.white);
        mTopLineV = findViewById(R.id.v_top_bar_line);
        mTopLineV.setVisibility(View.GONE);
        setTitle("我的收藏", getResources().getColor(R.color.color_title_text));
        mRlCricle = findViewById(R.id.rl_cricle);
        mRlMainCard = findViewById(R.id.rl_mainCard);

        mRlCatPrize = findViewById(R.id.rl_cat_prize);
        mTvCricle = findViewById(R.id.tv_cricle);

        mTvMainCard = findViewById(R.id.tv_mainCard);
        mTvCatPrize = findViewById(R.id.tv_cat_prize);
        mLineMainCard = findViewById(R.id.line_mainCard);
        mLineCricle = findViewById(R.id.line_cricle);
        mLineCatPrize = findViewById(R.id.line_cat_prize);
        mVpLike = findViewById(R.id.vp_like);

        // Starting state for page 0, because the listener fires only on page changes, not for the
        // pager's initial page.
        mLineMainCard.setVisibility(View.VISIBLE);
        mLineCricle.setVisibility(View.GONE);
        mLineCatPrize.setVisibility(View.GONE);
        mTvMainCard.setTextColor(getResources().getColor(R.color.color_8D5FA9));
        mRlCricle.setOnClickListener(this);
        mRlMainCard.setOnClickListener(this);
        mRlCatPrize.setOnClickListener(this);
    }

    /**
     * Resets all three header texts to the unselected colour. onPageSelected always calls it
     * before highlighting one.
     */
    private void clear() {
        mTvCricle.setTextColor(getResources().getColor(R.color.color_757575));
        mTvMainCard.setTextColor(getResources().getColor(R.color.color_757575));
        mTvCatPrize.setTextColor(getResources().getColor(R.color.color_757575));
    }
    private void initData() {
        mAdapter = new FavoriteTypeAdapter(getSupportFragmentManager());
        mVpLike.setAdapter(mAdapter);
        // A limit of 3 keeps every other page alive, so all three tab fragments stay created while
        // switching.
        mVpLike.setOffscreenPageLimit(3);
    }

    /**
     * Jumps without animation. If the tapped tab is already current, no page change fires and the
     * styling stays as it is.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_mainCard:
                mVpLike.setCurrentItem(0, false);
                break;
            case R.id.rl_cricle:
                mVpLike.setCurrentItem(1, false);

                break;
            case R.id.rl_cat_prize:
                mVpLike.setCurrentItem(2, false);
                break;
            default:
                break;
        }
    }
}
