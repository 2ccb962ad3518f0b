/*
 * Feeds a ViewPager with one fragment per card bean, framed by a left loader page for the previous
 * index and a right loader page for the next one. setCardList builds every fragment up front,
 * hands each one a Bundle through setData, and then notifies the pager. getItem returns those
 * prebuilt fragments, and getItemPosition makes the pager recreate every page after each notify.
 * mCurrentFragment follows the page the pager reports as primary, and todayDate comes from a
 * solar-term card when the list has one.
 */
package com.elraVan.yirimao.ui.main.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.elraVan.water.bean.BaseBean;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.bean.card.BaseCardBean;
import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryTipsBean;
import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.bean.weeklySelection.WeeklySelectionBean;
import com.elraVan.yirimao.constant.CardCategory;
import com.elraVan.yirimao.ui.main.fragment.CardCatPrizeFragment;
import com.elraVan.yirimao.ui.main.fragment.CardGifFragment;
import com.elraVan.yirimao.ui.main.fragment.CardLoadLeftFragment;
import com.elraVan.yirimao.ui.main.fragment.CardLoadRightFragment;
import com.elraVan.yirimao.ui.main.fragment.CardNewTopicFragment;
import com.elraVan.yirimao.ui.main.fragment.CardSolarTermFragment;
import com.elraVan.yirimao.ui.main.fragment.CardThingFragment;
import com.elraVan.yirimao.ui.main.fragment.CardVideoFragment;
import com.elraVan.yirimao.ui.main.fragment.CardWeeklySelectionFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要分页显示adapter ,获取列表分页显示
 */

public class MainAdapter extends FragmentStatePagerAdapter {
    /**
     * getCount is derived from this list, not from mFragments.
     */
    private List<BaseCardBean> mRawBeans = new ArrayList<>(); //原始数据
    private List<BaseFragment> mFragments = new ArrayList<>();  //主页显示内容
    private BaseFragment mCurrentFragment;
    /**
     * Page index of the loaded list, -1 until set; the loader pages receive mIndex - 1 and mIndex
     * + 1.
     */
    private int mIndex = -1;
    private long todayDate;

    public MainAdapter(FragmentManager fm) {
        super(fm);
    }

    public MainAdapter(FragmentManager fm, int index) {
        super(fm);
        mIndex = index;
    }

    public long getTodayDate() {
        return todayDate;
    }

    //生成初始化fragment
    public void setCardList(List<BaseCardBean> rawBeans, int index, int activityTime) {
        mFragments = new ArrayList<>();
        // Assigned before the loop because getCount(), which marks the last slot, reads this
        // list's size.
        mRawBeans = rawBeans;
        mIndex = index;

        //Fragment 分页 就是左加载，中间为首页，右侧加载
        for (int i = 0; i < rawBeans.size() + 2; i++) {
            BaseFragment fragment = null;
            Bundle bundle = new Bundle();
            if (i == 0) {  //左侧显示前一天
                bundle.putInt("index", mIndex - 1);
                fragment = new CardLoadLeftFragment();
            } else if (i == getCount() - 1) { //右侧显示后一天
                bundle.putInt("index", mIndex + 1);
                fragment = new CardLoadRightFragment();
            } else { //首页分页，分为以下几个板块
                BaseBean bean = rawBeans.get(i - 1);
                if (bean instanceof CardBean) { //主卡区域
                    CardBean card = (CardBean) bean;
                    bundle.putParcelable("info", card);
                    if (card.getCardCategoryId() == CardCategory.CardSolarTerm.getIndex()) { //节气相关的卡片
                        fragment = new CardSolarTermFragment();
                        // todayDate keeps its earlier value when the list has no solar-term card.
                        todayDate =card.getSolarTermDate();
                    } else if (card.getCardCategoryId() == CardCategory.CardVideo.getIndex()) { //猫片，视频接口
                        fragment = new CardVideoFragment();
                    } else if (card.getCardCategoryId() == CardCategory.CardThing.getIndex()) { //猫依家事
                        fragment = new CardThingFragment();
                    } else if (card.getCardCategoryId() == CardCategory.CardGif.getIndex()) { //gif动图
                        fragment = new CardGifFragment();
                    }
                } else if (bean instanceof CatCircleCategoryTipsBean) { //猫市新鲜事
                    bundle.putParcelable("info", (CatCircleCategoryTipsBean) bean);
                    fragment = new CardNewTopicFragment();
                } else if (bean instanceof WeeklySelectionBean) { //精选
                    bundle.putParcelable("info", (WeeklySelectionBean) bean);
                    fragment = new CardWeeklySelectionFragment();
                } else if (bean instanceof CatPrizeBean) {
                    // Prize beans go in as Serializable, unlike the Parcelable beans above,
                    // together with the page index.
                    bundle.putSerializable("info", bean);
                    bundle.putInt("pageIndex", mIndex);
                    CatPrizeBean catPrizeBean = (CatPrizeBean) bean;
                    // Both prize category ids map to the same fragment; any other id adds no page.
                    if (catPrizeBean.getCatPrizeCategoryId() == 1) {
                        fragment = new CardCatPrizeFragment();
                    } else if (catPrizeBean.getCatPrizeCategoryId() == 2) {
                        fragment = new CardCatPrizeFragment();
                    }
                }
            }

            // Every bundle gets activityTime, the loader pages' bundles included.
            bundle.putInt("activityTime", activityTime);
            // A bean that matches no branch adds no fragment, so mFragments can hold fewer entries
            // than getCount() reports.
            if (fragment != null) {
                fragment.setData(bundle);
                mFragments.add(fragment);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Before setCardList has built anything, each position gets a new right loader that takes
        // its index under "loadDate" as fragment arguments rather than through setData.
        if (mFragments.size() == 0) {
            CardLoadRightFragment fragment = new CardLoadRightFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("loadDate", mIndex);
            fragment.setArguments(bundle);
            return fragment;
        } else {
            mCurrentFragment = mFragments.get(position);
            return mCurrentFragment;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Keeps the page the pager reports as primary, so getCurrentFragment follows swipes and
        // not only getItem calls.
        mCurrentFragment = (BaseFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Always at least 2 because of the two loader pages, even with no cards.
        return mRawBeans.size() + 2;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so a
        // new card list replaces all old pages.
        return POSITION_NONE;
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public BaseFragment getFragment(int index) {
        // Returns null for an index past the built fragments instead of throwing.
        if (index < mFragments.size()) {
            return mFragments.get(index);
        } else {
            return null;
        }
    }

    @Override
    public Parcelable saveState() {
        Log.i("经过", "Parcelable");
        // Returning null gives the pager no saved page state to restore.
        return null;
    }
}
