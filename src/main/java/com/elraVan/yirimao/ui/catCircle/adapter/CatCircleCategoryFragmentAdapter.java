/*
 * Supplies three fixed pages to a ViewPager: an image fragment at index 0, an article fragment at
 * index 1 and a tips fragment for any other index. getItem builds a new fragment on each call, and
 * the state pager adapter calls it whenever a page must be created.
 */
package com.elraVan.yirimao.ui.catCircle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elraVan.yirimao.ui.catCircle.fragment.CatCircleCategoryArticleFragment;
import com.elraVan.yirimao.ui.catCircle.fragment.CatCircleCategoryImageFragment;
import com.elraVan.yirimao.ui.catCircle.fragment.CatCircleCategoryTipsFragment;

public class CatCircleCategoryFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * Set by the constructors; it stays false unless the two-argument constructor passes true.
     */
    private boolean loadMyCricle;

    public CatCircleCategoryFragmentAdapter(FragmentManager fm) {
        super(fm);
        loadMyCricle=false;
    }
    public CatCircleCategoryFragmentAdapter(FragmentManager fm,boolean loadMyCricle) {
        super(fm);
        this.loadMyCricle=loadMyCricle;
    }

    @Override
    public Fragment getItem(int i) {
        return i==0?new CatCircleCategoryImageFragment():(i==1?new CatCircleCategoryArticleFragment():new CatCircleCategoryTipsFragment());
    }

    @Override
    public int getCount() {
        return 3;
    }
}
