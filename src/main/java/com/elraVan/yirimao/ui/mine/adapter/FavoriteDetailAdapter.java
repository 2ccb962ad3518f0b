/*
 * Feeds a ViewPager with one fragment per favorited card, framed by loading pages. Position 0 is
 * always a LoadingMoreFragment, and positions 1 to n show the card at list index position-1. While
 * hasNext is true, one more LoadingMoreFragment sits at the end. setData appends cards and
 * setPreData prepends them; both notify. Because getItemPosition returns POSITION_NONE, the pager
 * rebuilds every page, so prepended cards do not leave old fragments at shifted positions.
 * setPrimaryItem records the page on screen for getCurrentFragment.
 */
package com.elraVan.yirimao.ui.mine.adapter;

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

public class FavoriteDetailAdapter extends FragmentStatePagerAdapter {
    private List<CardBean> mListData = new ArrayList<>();
    /**
     * Decides whether the trailing loading page exists. setHasNext does not notify, so a change
     * only takes effect at the next setData or setPreData.
     */
    private boolean hasNext;
    private int total;

    private Fragment fragment;

    public FavoriteDetailAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
    public void setTotal(int total) {
        this.total = total;
    }

    public void setData(List<CardBean> list){
        mListData.addAll(list);
        notifyDataSetChanged();
    }

    public void setPreData(List<CardBean> list){
        // Inserts at the front, shifting every existing card one or more pages to the right.
        mListData.addAll(0,list);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new LoadingMoreFragment();
        }

        // Checked before indexing: with hasNext the last position is n+1, and position-1 would be
        // index n, past the end of the list.
        if(hasNext &&position == getCount()-1){
            return new LoadingMoreFragment();
        }

        // With 3 cards and hasNext true, the count is 5: positions 1 to 3 read indices 0 to 2, and
        // position 4 is a loading page.
        CardBean cardBean  = mListData.get(position-1);

        if (cardBean.getCardCategoryId() == CardCategory.CardVideo.getIndex()) {
            CardVideoFragment cardVideoFragment = new CardVideoFragment();
            Bundle cardVideoBundle = new Bundle();
            cardVideoBundle.putParcelable("info", cardBean);
            // The index passed on is the pager position, one more than the card's list index.
            cardVideoBundle.putInt("index", position);
            cardVideoFragment.setData(cardVideoBundle);
            return cardVideoFragment;
        }else if (cardBean.getCardCategoryId() == CardCategory.CardThing.getIndex()) {
            CardThingFragment cardThingFragment = new CardThingFragment();
            Bundle cardThingBundle = new Bundle();
            cardThingBundle.putParcelable("info", cardBean);
            cardThingBundle.putInt("index", position);
            cardThingFragment.setData(cardThingBundle);
            return cardThingFragment;
        }else if (cardBean.getCardCategoryId() == CardCategory.CardGif.getIndex()) {
            CardGifFragment cardGifFragment = new CardGifFragment();
            Bundle cardGifBundle = new Bundle();
            cardGifBundle.putParcelable("info", cardBean);
            cardGifBundle.putInt("index", position);
            cardGifFragment.setData(cardGifBundle);
            return cardGifFragment;
        }
        else if (cardBean.getCardCategoryId() == CardCategory.CardSolarTerm.getIndex()) {
            CardSolarTermFragment cardSolarTermFragment = new CardSolarTermFragment();
            Bundle cardSolarTermBundle = new Bundle();
            cardSolarTermBundle.putParcelable("info", cardBean);
            cardSolarTermBundle.putInt("index", position);
            cardSolarTermFragment.setData(cardSolarTermBundle);
            return cardSolarTermFragment;
        }
        else{
            // An unknown category yields an empty fragment.
            return new Fragment();
        }
    }

    @Override
    public int getCount() {
        // An empty list gives no pages at all, not even the loading pages.
        if(mListData.size()==0){
            return 0;
        }else if(!hasNext&&mListData.size()>0){
            return mListData.size()+1;
        }
        return mListData.size()+2;
    }

    @Override
    public int getItemPosition(Object object) {
        // Treats every existing fragment as stale on each notify, so all pages are recreated from
        // the current list.
        return POSITION_NONE;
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
        // Null until the pager first calls this method; getCurrentFragment returns whatever was
        // stored last.
        fragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return fragment;
    }
}
