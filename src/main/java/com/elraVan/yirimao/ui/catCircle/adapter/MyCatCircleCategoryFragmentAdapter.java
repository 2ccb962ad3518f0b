/*
 * Supplies a view pager with a fixed set of three pages. Position 0 builds an image-category
 * fragment, 1 builds an article-category fragment, and any other position builds a tips fragment.
 * `getItem` creates a new instance on every call, and FragmentStatePagerAdapter calls it again
 * when it recreates a page it has dropped.
 */
package com.elraVan.yirimao.ui.catCircle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elraVan.yirimao.ui.catCircle.fragment.MyCatCircleCategoryArticleFragment;
import com.elraVan.yirimao.ui.catCircle.fragment.MyCatCircleCategoryImageFragment;
import com.elraVan.yirimao.ui.catCircle.fragment.MyCatCircleCategoryTipsFragment;

public class MyCatCircleCategoryFragmentAdapter extends FragmentStatePagerAdapter {
    public MyCatCircleCategoryFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (position == 0) {
            fragment = new MyCatCircleCategoryImageFragment();
        } else if (position == 1) {
            fragment = new MyCatCircleCategoryArticleFragment();
        } else {
            fragment = new MyCatCircleCategoryTipsFragment();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must stay in step with the branches in `getItem`: positions 0 and 1 are explicit, and 2
        // falls through to the tips page.
        return 3;
    }

}
