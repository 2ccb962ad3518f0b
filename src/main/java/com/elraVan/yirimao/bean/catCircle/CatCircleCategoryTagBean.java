/*
 * Holds the id and name of one area tag or type, and moves them through a Parcel. writeToParcel
 * writes the two strings and the constructor reads them back in the same order, with CREATOR as
 * the entry point the Parcel framework calls.
 */
package com.elraVan.yirimao.bean.catCircle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 吐槽专区的标签或分类（1 猫图 2 猫文 3 猫贴士）
 */
public class CatCircleCategoryTagBean implements Parcelable{

    private String id;

    private String title; // 名称

    /**
     * Read order must stay id then title, as in writeToParcel. Otherwise the two strings swap.
     */
    protected CatCircleCategoryTagBean(Parcel in) {
        id = in.readString();
        title = in.readString();
    }

    public static final Creator<CatCircleCategoryTagBean> CREATOR = new Creator<CatCircleCategoryTagBean>() {
        @Override
        public CatCircleCategoryTagBean createFromParcel(Parcel in) {
            return new CatCircleCategoryTagBean(in);
        }

        @Override
        public CatCircleCategoryTagBean[] newArray(int size) {
            return new CatCircleCategoryTagBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
    }
}
