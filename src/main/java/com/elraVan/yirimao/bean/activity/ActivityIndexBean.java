/*
 * Groups the pieces of the activity index into one object: an activity, a cat-circle category, two
 * prize entries and a weekly selection. Every field is public and also has a getter and setter, so
 * callers may read or fill it either way, and both ways touch the same field. The two prize fields
 * share the CatPrizeBean type, so which role a value plays depends only on the field it is stored
 * in.
 */
package com.elraVan.yirimao.bean.activity;

import com.elraVan.water.bean.BaseBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryBean;
import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.bean.weeklySelection.WeeklySelectionBean;

public class ActivityIndexBean extends BaseBean{
    public ActivityBean activity; // 活动
    public CatCircleCategoryBean catCircleCategory; // 吐槽专区
    public CatPrizeBean catPrizeWallpaper; // 选图福利
    public CatPrizeBean catPrizeAward; // 福利
    public WeeklySelectionBean weeklySelection; // 本周精选

    public void setActivity(ActivityBean activity) {
        this.activity = activity;
    }

    public void setCatCircleCategory(CatCircleCategoryBean catCircleCategory) {
        this.catCircleCategory = catCircleCategory;
    }

    public void setCatPrizeAward(CatPrizeBean catPrizeAward) {
        this.catPrizeAward = catPrizeAward;
    }

    public void setCatPrizeWallpaper(CatPrizeBean catPrizeWallpaper) {
        this.catPrizeWallpaper = catPrizeWallpaper;
    }

    public void setWeeklySelection(WeeklySelectionBean weeklySelection) {
        this.weeklySelection = weeklySelection;
    }

    public ActivityBean getActivity() {
        return activity;
    }

    public CatCircleCategoryBean getCatCircleCategory() {
        return catCircleCategory;
    }

    public CatPrizeBean getCatPrizeWallpaper() {
        return catPrizeWallpaper;
    }

    public CatPrizeBean getCatPrizeAward() {
        return catPrizeAward;
    }

    public WeeklySelectionBean getWeeklySelection() {
        return weeklySelection;
    }
}
