/*
 * Pages through a growing list of cards, and may add one extra "loading more" page after the last
 * card while fewer cards are loaded than the expected total. setData appends each new batch and
 * notifies the pager. getItemPosition returns POSITION_NONE, so every page is rebuilt and the
 * loading page becomes a real card once its batch arrives. Each card fragment gets its bean under
 * "info" and its position under "index", and the fragment class is picked by category id.
 */
package com.elraVan.yirimao.ui.card.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.constant.CardCategory;
import com.elraVan.yirimao.ui.card.fragment.LoadingMoreFragment;
import com.elraVan.yirimao.ui.main.fragment.CardGifFragment;
import com.elraVan.yirimao.ui.main.fragment.CardSolarTermFragment;
import com.elraVan.yirimao.ui.main.fragment.CardThingFragment;
import com.elraVan.yirimao.ui.main.fragment.CardVideoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片列表adapter
 */
public class CardListAdapter extends FragmentStatePagerAdapter {

    private List<CardBean> mListData = new ArrayList<>();
    private Fragment fragment;
    /**
     * Expected number of cards. It stays 0 until setTotal is called, and then no loading page is
     * shown.
     */
    private int total;

    public void setTotal(int total) {
        this.total = total;
    }

    public CardListAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }


    public void setData(List<CardBean> list) {
        // Appends and never clears, so a new first page must not be sent again without rebuilding
        // the adapter.
        mListData.addAll(list);

        notifyDataSetChanged();
    }


    @Override
    public Fragment getItem(int position) {
        // The extra position exists only while loaded < total. With 10 loaded and a total of 25,
        // getCount is 11 and position 10 gets LoadingMoreFragment.
        if (mListData.size() == position && mListData.size() < total) {
            return new LoadingMoreFragment();
        } else {
            CardBean beans = mListData.get(position);
            Bundle bundle = new Bundle();
            if (beans.getCardCategoryId() == CardCategory.CardVideo.getIndex()) {
                CardVideoFragment videoFragment = new CardVideoFragment();
                bundle.putParcelable("info", beans);
                bundle.putInt("index", position);
                videoFragment.setData(bundle);
                return videoFragment;
            } else if (beans.getCardCategoryId() == CardCategory.CardThing.getIndex()) {
                CardThingFragment thingFragment = new CardThingFragment();
                bundle.putParcelable("info", beans);
                bundle.putInt("index", position);
                thingFragment.setData(bundle);
                return thingFragment;
            } else if (beans.getCardCategoryId() == CardCategory.CardGif.getIndex()) {
                CardGifFragment gifFragment = new CardGifFragment();
                bundle.putParcelable("info", beans);
                bundle.putInt("index", position);
                gifFragment.setData(bundle);
                return gifFragment;
            } else if (beans.getCardCategoryId() == CardCategory.CardSolarTerm.getIndex()) {
                CardSolarTermFragment termFragment = new CardSolarTermFragment();
                bundle.putParcelable("info", beans);
                bundle.putInt("index", position);
                termFragment.setData(bundle);
                return termFragment;
            }
        }

        // Category ids other than these four yield an empty fragment.
        return new Fragment();

    }


    @Override
    public int getCount() {

        // One page more than loaded while cards remain; with 25 loaded and a total of 25, the
        // count is 25 and no loading page shows.
        if (total > mListData.size()) {
            return mListData.size() + 1;
        } else {
            return mListData.size();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Records the page the pager shows, so getCurrentFragment returns null until the first
        // call.
        fragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {

        // Forces all pages to be recreated on notify, which turns the trailing loading page into a
        // card after an append.
        return POSITION_NONE;
    }


}
