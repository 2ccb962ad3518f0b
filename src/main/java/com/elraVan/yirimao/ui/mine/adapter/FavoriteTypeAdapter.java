/*
 * Backs a three-page ViewPager of favorites. Position 0 shows card favorites, 1 shows cat-circle
 * favorites and 2 shows cat-prize favorites, each page built as a new fragment when the pager asks
 * for it.
 */
package com.elraVan.yirimao.ui.mine.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elraVan.yirimao.ui.mine.fragment.FavoriteCardFragment;
import com.elraVan.yirimao.ui.mine.fragment.FavoriteCatCircleFragment;
import com.elraVan.yirimao.ui.mine.fragment.FavoriteCatPrizeFragment;

//3种收藏的分类主页
public class FavoriteTypeAdapter extends FragmentStatePagerAdapter{
    public FavoriteTypeAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new FavoriteCardFragment();
        }else if (position==1){
            return new FavoriteCatCircleFragment();
        }else if (position==2){
            return new FavoriteCatPrizeFragment();
        }
        // Not reached for the positions the pager requests, since getCount is 3.
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }

}
