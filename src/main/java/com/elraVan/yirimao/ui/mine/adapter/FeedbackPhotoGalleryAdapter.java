/*
 * Backs a ViewPager with a fixed list of prebuilt views: each page is the list entry itself, added
 * to the container when the pager builds that position and removed when it discards it, so the
 * view also serves as the page key.
 */
package com.elraVan.yirimao.ui.mine.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPhotoGalleryAdapter extends PagerAdapter {


    private List<View> vList=new ArrayList<>();

    public FeedbackPhotoGalleryAdapter(List<View> vList){
        this.vList=vList;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        if (vList!=null){
            return  vList.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view=vList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view=vList.get(position);
        container.removeView(view);
    }
}
