/*
 * Pages through cards in a ViewPager, one fragment per CardBean, picking the fragment class from
 * the card's category id. While fewer cards are held than the total set by setTotal, it adds one
 * extra loading page at the end. setData appends, so callers pass only newly fetched cards.
 * getItemPosition returns POSITION_NONE, so each notifyDataSetChanged rebuilds the pages and the
 * loading page is replaced by real cards. getFragmentByIndex reads the parent adapter's private
 * fragment list by reflection to reach a live page.
 */
package com.elraVan.yirimao.ui.category.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.telrofen.cmnObject.util.LogUtil;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.constant.CardCategory;
import com.elraVan.yirimao.ui.category.fragment.LoadingMoreFragment;
import com.elraVan.yirimao.ui.main.fragment.CardGifFragment;
import com.elraVan.yirimao.ui.main.fragment.CardSolarTermFragment;
import com.elraVan.yirimao.ui.main.fragment.CardThingFragment;
import com.elraVan.yirimao.ui.main.fragment.CardVideoFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CategoryDetailAdapter extends FragmentStatePagerAdapter {
    private List<CardBean> mListData = new ArrayList<>();
    /**
     * Defaults to 0, which means no loading page until setTotal is called.
     */
    private int total;

    public CategoryDetailAdapter(FragmentManager fm) {

        super(fm);
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setData(List<CardBean> list) {
        mListData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment baseFragment = null;
        // The index one past the last card is the loading page; getCount only reaches it while
        // total exceeds the card count.
        if (mListData.size() == position) {
            baseFragment = new LoadingMoreFragment();
        } else {
            CardBean bean = mListData.get(position);
            Bundle bundle = new Bundle();
            // A category id matching none of the four card kinds gets an empty page.
            if (bean.getCard_category_id() == CardCategory.CardVideo.getIndex()) {
                baseFragment = new CardVideoFragment();
                bundle.putParcelable("info", bean);
                // The page count passed on includes the loading page when one is shown.
                bundle.putInt("size", getCount());
                baseFragment.setArguments(bundle);
            } else if (bean.getCard_category_id() == CardCategory.CardThing.getIndex()) {
                baseFragment = new CardThingFragment();
                bundle.putParcelable("info", bean);
                bundle.putInt("size", getCount());
                baseFragment.setArguments(bundle);
            } else if (bean.getCard_category_id() == CardCategory.CardGif.getIndex()) {
                baseFragment = new CardGifFragment();
                bundle.putParcelable("info", bean);
                bundle.putInt("size", getCount());
                baseFragment.setArguments(bundle);
            } else if (bean.getCard_category_id() == CardCategory.CardSolarTerm.getIndex()) {
                baseFragment = new CardSolarTermFragment();
                bundle.putParcelable("info", bean);
                bundle.putInt("size", getCount());
                baseFragment.setArguments(bundle);
            }
        }
        return baseFragment != null ? baseFragment : new Fragment();
    }

    @Override
    public int getCount() {
        // For example, total 25 with 10 cards gives 11 pages, where index 10 is loading; with
        // total 10 it gives 10 pages.
        return total > mListData.size() ? mListData.size() + 1 : mListData.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        return fragment;
    }

    public Fragment getFragmentByIndex(int index) {
        Fragment result = null;
        Field mFragments;
        try {
            // getSuperclass is FragmentStatePagerAdapter only while this class extends it
            // directly. If the field is not found, the exception is caught and null is returned.
            mFragments = this.getClass().getSuperclass().getDeclaredField("mFragments");
            List<Fragment> mListFragment = (List<Fragment>) getFieldValue(this, mFragments);
            // Logs the size of the parent's fragment list before indexing it.
            LogUtil.logD(mListFragment.size() + "-> ");
            result = mListFragment.get(index);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Forces access to the field and returns its value on obj, or null if reading it throws.
     */
    public static Object getFieldValue(Object obj, Field field) {
        Object result = null;
        field.setAccessible(true);
        try {
            result = field.get(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
