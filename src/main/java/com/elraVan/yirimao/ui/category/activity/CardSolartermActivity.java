/*
 * Pages through solar-term cards fetched from a server ten at a time and shows them in a pager
 * with a "current/total" counter below. initData starts at page 0. Each successful reply appends
 * its cards to mListData, stores paging info in mPageBean, passes the batch to the adapter and
 * moves the pager to the batch's first card. When the pager settles on its last item and more rows
 * exist, the scroll-state listener advances mPage and requests the next page. onFailure undoes
 * that advance if none of the failed page's cards arrived. setBottomPage and reflushFragment both
 * read mPageBean, so it must be set before either runs.
 */
package com.elraVan.yirimao.ui.category.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrofen.cmnObject.ui.NoScrollViewpage;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.telrofen.cmnObject.util.GsonUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.annitation.FindIdAnno;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.PageBean;
import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.net.HttpCallback;
import com.elraVan.yirimao.ui.category.adapter.CategoryDetailAdapter;
import com.elraVan.yirimao.ui.main.fragment.CardSolarTermFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardSolartermActivity extends BaseActivity {

    private int mPage;
    /**
     * Sent with each request and used to turn a page number into a card index: page n starts at
     * card n * 10.
     */
    private int mPageSize = 10;
    private PageBean mPageBean;
    private boolean mHasNext;
    private List<Fragment> fragments = null;
    private CategoryDetailAdapter mAdapter;

    @FindIdAnno(R.id.vp_solarTerm)
    NoScrollViewpage mVpSolarTerm;
    @FindIdAnno(R.id.tv_bottom)
    TextView mTvBottom;

    private int width;
    private int distance = 0;
    /**
     * Holds the cards of every successful page in arrival order; onFailure compares its size with
     * page * mPageSize to tell whether the failed page added anything.
     */
    private List<CardBean> mListData = new ArrayList<>();
    private int xMove;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_solar_term;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
    }

    /**
     * 刷新指定位置的卡片数据
     */
    private void reflushData(int index) {
        if (index > 0) {
            Fragment fragment = fragments.get(index - 1);
            if (fragment instanceof CardSolarTermFragment) {
                ((CardSolarTermFragment) fragment).reflush(mListData.get(index - 1));
            }
        }
    }

    private void initView() {
        setStatusBarDarkMode();
        setSystemBarColor(R.color.white);

        setTitle("猫历");
        // Applied later by reflushVp as the pager's layout width; while it is 0 or less, the pager
        // keeps its layout params.
        width = DeviceUtil.getWidth(mContext);


        mVpSolarTerm.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }


            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based and the counter is 1-based, so position 14 shows
                // "15/total".
                setBottomPage(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING://滑动中
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING://设置中
                        break;
                    case ViewPager.SCROLL_STATE_IDLE://滑动事件结束时事件
                        // Paging only triggers once scrolling has settled on the last item, and
                        // only when the adapter has more than one item, so a single-card list
                        // never asks for more.
                        if (mAdapter.getCount() > 1 && mVpSolarTerm.getCurrentItem() == (mAdapter.getCount() - 1)) {
                            if (mHasNext) {
                                // mPage is advanced before the reply arrives, so reflushFragment
                                // already sees the new page on success, and onFailure has to roll
                                // it back.
                                mPage++;
                                loadSolarTermList(mPage);
                                // Both callbacks call setNoScroll(false), so this flag is cleared
                                // whether the request succeeds or fails.
                                mVpSolarTerm.setNoScroll(true);
                                mTvBottom.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
            }
        });

        mAdapter = new CategoryDetailAdapter(getSupportFragmentManager());
        mVpSolarTerm.setAdapter(mAdapter);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        fragments = new ArrayList<>();
        mPage = 0;
        //接口请求数据
        loadSolarTermList(mPage);
    }


    /***
     * 加载数据
     */
    private void loadSolarTermList(final int page) {
        HashMap<String, String> params = new HashMap<>();
        // The values go out as strings, and pageIndex is 0-based because the first request sends
        // 0.
        params.put("pageIndex", page + "");
        params.put("pageSize", mPageSize + "");

        mManager.post("https://api.cardapp.example/card/get-solar-term-card-list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String s, String message, String result) {
                reflushVp();
                mVpSolarTerm.setNoScroll(false);
                // The card list is parsed from s and the paging info from result.
                List<CardBean> listData = GsonUtil.paraeFromStringToList(s, CardBean.class);

                mListData.addAll(listData);
                mPageBean = GsonUtil.praseFromStringToBean(result, PageBean.class);
                // For page 2 this shows "21/total", the first card of the new batch, the same card
                // that reflushFragment's setCurrentItem(20) selects.
                setBottomPage(page * mPageSize + 1);
                reflushFragment(listData);
                mVpSolarTerm.setOffscreenPageLimit(3);


            }

            @Override
            public void onFailure(String s) {
                mVpSolarTerm.setNoScroll(false);
                // Example: page 1 fails while 10 cards are held; 10 <= 10 means nothing from page
                // 1 arrived, so mPage returns to 0 and the counter reappears, and the next settle
                // on the last card requests page 1 again. A failed page 0 changes nothing.
                if (page > 0 && mListData.size() <= page * mPageSize) {
                    mPage = page - 1;
                    mTvBottom.setVisibility(View.VISIBLE);
                }
            }
        }, params);
    }

    /***
     * 刷新fragment
     */
    private void reflushFragment(List<CardBean> listData) {

        //判断是否加载更多

        if (mPageBean.getTotalRows() > (mPage + 1) * mPageSize) {
            // With 10 per page and 20 rows, page 1 sees 20 > 20 fail and clears mHasNext, so no
            // request is made for a page that would return nothing new.
            mHasNext = true;
        } else {
            mHasNext = false;
        }
        mAdapter.setTotal(mPageBean.getTotalRows());

        mAdapter.setData(listData);
        // mPage * mPageSize is the index of the batch's first card, e.g. 10 for page 1.
        mVpSolarTerm.setCurrentItem(mPage * mPageSize);

    }

    private void reflushVp() {

        if (width > 0) {
            // The pager gets the stored screen width, sits below the title view and keeps an 8 dp
            // bottom margin converted to pixels.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.title);
            params.setMargins(0, 0, 0, DeviceUtil.dip2px(mContext, 8));
            mVpSolarTerm.setLayoutParams(params);
        }

    }

    /***
     * 重新刷数据
     */
    public void reflush() {
        // Requests the page held in mPage again, through the same success and failure handling as
        // any other load.
        loadSolarTermList(mPage);
    }

    /***
     * 设置底部当前页码
     */
    private void setBottomPage(int currentPage) {
        mTvBottom.setVisibility(View.VISIBLE);
        // Renders, for example, "21/180" for the 21st card of 180 rows.
        mTvBottom.setText(currentPage + "/" + mPageBean.getTotalRows());
    }
}
