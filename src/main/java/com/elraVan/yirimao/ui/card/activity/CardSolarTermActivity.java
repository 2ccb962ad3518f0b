/*
 * Pages through solar-term cards in a ViewPager using the same loading pattern as
 * CardListActivity, but with no type filter, token or comment bar. Each request asks for ten
 * cards. The response is appended to mListData, stored in mPageBean, shown in the "n/total"
 * counter and passed to the adapter. Settling on the last loaded card while mHasNext is true
 * requests page mPage + 1 (mPage moves on when it arrives) and locks the pager until the
 * callback unlocks it.
 */
package com.elraVan.yirimao.ui.card.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrofen.cmnObject.ui.NoScrollViewpage;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.telrofen.cmnObject.util.GsonUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.water.bean.PageBean;
import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.foundation.annotation.FindIdAnno;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.card.adapter.CardListAdapter;
import com.elraVan.yirimao.ui.main.fragment.CardSolarTermFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardSolarTermActivity extends BaseActivity {
    @FindIdAnno(R.id.tv_bottom)
    TextView mTvBottom;
    @FindIdAnno(R.id.vp_solarTerm)
    NoScrollViewpage mVpSolarTerm;

    private CardListAdapter mAdapter;
    private PageBean mPageBean;

    private int mPageSize = 10;//每页条数
    private List<Fragment> fragments = null;

    /**
     * Zero-based index of the last page loaded; it drives both mHasNext and the jump position.
     */
    private int mPage;//当前第几页
    private boolean mHasNext;//是否有下一页
    private int width;
    private int distance = 0;
    private int xMove;
    /**
     * Collects every page in arrival order, so index i holds the i-th card received so far.
     */
    private List<CardBean> mListData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Takes a one-based position and refreshes the fragment at index position - 1 with the card at
     * that same index in mListData. Position 0 or below does nothing.
     */
    private void reflushData(int position) {
        if (position > 0) {
            Fragment fragment = fragments.get(position - 1);
            if (fragment instanceof CardSolarTermFragment) {
                ((CardSolarTermFragment) fragment).reflush(mListData.get(position - 1));
            }
        }

    }

    private void initView() {
        setSystemBarColor(R.color.white,false,true);
        setVirtualKeyColor(R.color.white);
        width = DeviceUtil.getWidth(this);
        mVpSolarTerm.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setBottomPage(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {//滑动状态改变时
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING://拖动状态
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING://设置状态
                        break;
                    case ViewPager.SCROLL_STATE_IDLE://闲置状态
                        // Same trigger as CardListActivity: more than one card, resting on the
                        // last adapter item, and mHasNext true. Example: with 10 of 30 cards
                        // loaded, settling on item 9 requests page 1.
                        if (mAdapter.getCount() > 1 && (mVpSolarTerm.getCurrentItem() == mAdapter.getCount() - 1) && mHasNext) {
                            loadSolarTermList(mPage + 1);
                            mVpSolarTerm.setNoScroll(true);//加载页面的时候，屏蔽事件传递
                            mTvBottom.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }
        });

        mAdapter = new CardListAdapter(getSupportFragmentManager());
        mVpSolarTerm.setAdapter(mAdapter);
    }

    private void initData() {
        fragments = new ArrayList<>();
        mPage = 0;
        loadSolarTermList(mPage);
    }

    //加载数据
    private void loadSolarTermList(int pageIndex) {
        final Map<String, String> params = new HashMap<>();
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "" + mPageSize);
        String url = "https://m.api.cardapp.example/v1/card/card/solar-term-card-list";
        mManager.post(url, new HttpCallback() {
            @Override
            public void onSuccess(int code, String result, String msg, String pageJson) {
                // The pager is unlocked first, so it becomes usable again on every response.
                mVpSolarTerm.setNoScroll(false);
                mPage = pageIndex;
                List<CardBean> cardBeen = GsonUtil.toList(result, CardBean.class);
                mListData.addAll(cardBeen);
                mPageBean = GsonUtil.toBean(pageJson, PageBean.class);
                // The counter uses the requested pageIndex: pageIndex 1 shows "11/total" before
                // the adapter moves to that card.
                setBottomPage(pageIndex * mPageSize+1);
                reflushFragment(cardBeen);
                // The offscreen limit is set after each response, keeping three pages on each side
                // alive.
                mVpSolarTerm.setOffscreenPageLimit(3);
            }

            @Override
            public void onFailure(String errorMsg) {
                mVpSolarTerm.setNoScroll(false);
                if (mPageBean != null) {
                    setBottomPage(mVpSolarTerm.getCurrentItem() + 1);
                }
            }
        }, params);
    }

    private void reflushFragment(List<CardBean> list) {
        // Example: with 25 rows, page 1 gives 25 > 20, which is true; page 2 gives 25 > 30,
        // which is false, so no further page is requested.
        if (mPageBean.getTotalRows() > (mPage+1) * mPageSize) {
            mHasNext = true;
        } else {
            mHasNext = false;
        }

        mAdapter.setTotal(mPageBean.getTotalRows());
        mAdapter.setData(list);
        // The pager jumps to the overall position of this page's first card: page 1 goes to item
        // 10.
        mVpSolarTerm.setCurrentItem(mPage* mPageSize);
    }

    private void reflushVp() {
        // When the screen width is known, this gives the pager that width, places it below the
        // title view and adds an 8dp bottom margin; a width of 0 leaves the layout as it is.
        if ((width > 0)) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.title);
            params.setMargins(0, 0, 0, DeviceUtil.dip2px(this, 8.0F));
            mVpSolarTerm.setLayoutParams(params);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_solar_term;
    }

    public void reflush() {
        // Asks again for the page that failed (page 0 before any page arrived); the response then
        // goes through the same append and adapter update as any other page.
        loadSolarTermList(mPageBean == null ? 0 : mPage + 1);
    }

    //设置底部页码
    private void setBottomPage(int position){
        // Shows "position/totalRows", reading mPageBean from the last response.
        mTvBottom.setVisibility(View.VISIBLE);
        mTvBottom.setText(position+"/"+mPageBean.getTotalRows());
    }

}
