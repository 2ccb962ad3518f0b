/*
 * Pages through a caller-built list of fragments: getItem returns the fragment at the given
 * position and getCount returns the list size.
 */
package com.elraVan.yirimao.ui.catCircle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CatCircleFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> mListData=new ArrayList<>();
    public CatCircleFragmentAdapter(FragmentManager fm,List<Fragment> list) {
        super(fm);
        // Keeps the caller's list itself, not a copy, in place of the initial empty list; a null
        // list would make getCount fail.
        this.mListData=list;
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
