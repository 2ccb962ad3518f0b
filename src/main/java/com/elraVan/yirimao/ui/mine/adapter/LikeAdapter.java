/*
 * Pages through a changeable list of fragments and calls notifyDataSetChanged after every change.
 * Because getItemPosition answers POSITION_NONE for every page, each notify makes the pager drop
 * and re-create all shown fragments. That is what lets insertions at the front and removals appear
 * at the right place.
 */
package com.elraVan.yirimao.ui.mine.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LikeAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mListData = new ArrayList<>();
    private FragmentManager fm = null;

    public LikeAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    /**
     * Stores the given list itself rather than a copy.
     */
    public void setFragments(List<Fragment> fragments) {
        mListData = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void addFragment(Fragment fragment) {
        // Inserts at index 0, so the existing pages shift one position to the right.
        mListData.add(0, fragment);
        notifyDataSetChanged();
    }

    public void removeFragment(int position) {
        mListData.remove(position);
        notifyDataSetChanged();
    }

    public void addFragments(List<Fragment> fragments) {
        mListData.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
