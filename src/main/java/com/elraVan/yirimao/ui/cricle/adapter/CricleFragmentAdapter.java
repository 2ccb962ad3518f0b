/*
 * Serves a caller-supplied fragment list as pager pages, where page i is list element i. The list
 * is held by reference, so its size is the page count.
 */
package com.elraVan.yirimao.ui.cricle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CricleFragmentAdapter extends FragmentPagerAdapter{
    private List<Fragment> mListData = new ArrayList<>();
    public CricleFragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        // The initial empty list is discarded. A null list makes getCount throw
        // NullPointerException.
        this.mListData = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public int getCount() {
        return mListData.size();
    }
}
