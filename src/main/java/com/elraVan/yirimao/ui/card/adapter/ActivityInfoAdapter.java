/*
 * Supplies the pager with one fragment per bean, choosing the fragment class by the bean's runtime
 * type and, for CardBean, by its category id. The bean reaches the fragment in a Bundle under
 * "info" through setData. setFragments swaps in a new list and a page index, and because
 * getItemPosition returns POSITION_NONE, each notifyDataSetChanged rebuilds every page. The
 * fragment field first holds the page last built and then, once setPrimaryItem runs, the page on
 * screen, which getCurrentFragment returns.
 */
package com.elraVan.yirimao.ui.card.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.elraVan.water.bean.BaseBean;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryTipsBean;
import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.bean.weeklySelection.WeeklySelectionBean;
import com.elraVan.yirimao.constant.CardCategory;
import com.elraVan.yirimao.ui.main.fragment.CardCatPrizeFragment;
import com.elraVan.yirimao.ui.main.fragment.CardGifFragment;
import com.elraVan.yirimao.ui.main.fragment.CardNewTopicFragment;
import com.elraVan.yirimao.ui.main.fragment.CardSolarTermFragment;
import com.elraVan.yirimao.ui.main.fragment.CardThingFragment;
import com.elraVan.yirimao.ui.main.fragment.CardVideoFragment;
import com.elraVan.yirimao.ui.main.fragment.CardWeeklySelectionFragment;

import java.util.ArrayList;
import java.util.List;

public class ActivityInfoAdapter extends FragmentStatePagerAdapter {

    /**
     * Kept as the list the caller passed, not a copy, so removeFragment also removes from the
     * caller's list.
     */
    private List<BaseBean> mListData = new ArrayList<>();
    private BaseFragment fragment;
    private FragmentManager fm = null;
    /**
     * Passed only to CatPrizeBean pages, as "pageIndex"; it is -1 until setFragments is called.
     */
    private int mIndex = -1;

    public ActivityInfoAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fm = fragmentManager;

    }


    public void setFragments(List<BaseBean> list, int index) {
        this.mListData = list;
        this.mIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Default page: a CardBean with an unmatched category id gets a video fragment with its
        // bean. A bean of any other type gets a video fragment with an empty bundle.
        fragment = new CardVideoFragment();

        Bundle bundle = new Bundle();
        BaseBean data = mListData.get(position);
        if (data instanceof CardBean) {
            CardBean beans = (CardBean) data;
            bundle.putParcelable("info", beans);
            if (beans.getCardCategoryId() == CardCategory.CardSolarTerm.getIndex()) {
                fragment = new CardSolarTermFragment();
            } else if (beans.getCardCategoryId() == CardCategory.CardVideo.getIndex()) {
                fragment = new CardVideoFragment();
            } else if (beans.getCardCategoryId() == CardCategory.CardThing.getIndex()) {
                fragment = new CardThingFragment();
            } else if (beans.getCardCategoryId() == CardCategory.CardGif.getIndex()) {
                fragment = new CardGifFragment();
            }
        } else if (data instanceof CatCircleCategoryTipsBean) {
            CatCircleCategoryTipsBean tipsBean = (CatCircleCategoryTipsBean) data;
            fragment = new CardNewTopicFragment();
            bundle.putParcelable("info", tipsBean);
        } else if (data instanceof WeeklySelectionBean) {
            WeeklySelectionBean weeklySelectionBean = (WeeklySelectionBean) data;
            bundle.putParcelable("info", weeklySelectionBean);
            fragment = new CardWeeklySelectionFragment();
        } else if (data instanceof CatPrizeBean) {
            // Unlike the other branches, this bean is stored with putSerializable and is the only
            // one given the page index.
            bundle.putSerializable("info", data);
            bundle.putInt("pageIndex", mIndex);
            fragment = new CardCatPrizeFragment();
        }
        fragment.setData(bundle);

        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Overwrites the field so getCurrentFragment returns the visible page instead of the last
        // one built. The cast holds because getItem only creates BaseFragment subclasses.
        fragment = (BaseFragment) object;
        super.setPrimaryItem(container, position, object);

    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * An index outside the list throws IndexOutOfBoundsException before any notify happens.
     */
    public void removeFragment(int position) {
        mListData.remove(position); //删除adapter中绑定的数据
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {

        // POSITION_NONE makes the pager destroy and recreate every page on each
        // notifyDataSetChanged, so removed or replaced beans do not leave stale pages.
        return POSITION_NONE;
    }

    /**
     * 销毁时回调fragment的onDetach
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = ((Fragment) object);
        fragment.onDetach();
        super.destroyItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return fragment;
    }


}
