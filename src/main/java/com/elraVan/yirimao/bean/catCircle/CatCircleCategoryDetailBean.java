package com.elraVan.yirimao.bean.catCircle;

import android.os.Parcel;

/**
 * 猫图类吐槽专区的列表项。Same fields as CatCircleCategoryTipsBean, but a type of its own: the
 * mixed list in SuckCatFragmentAdapter tells image items from article and tips items by class.
 * Not passed in a Parcel.
 */
public class CatCircleCategoryDetailBean extends CatCircleCategoryTipsBean{

    protected CatCircleCategoryDetailBean(Parcel in) {
        super(in);
    }
}
