/*
 * Holds the discussion area that a cat-circle post belongs to, and lets it travel between Android
 * components inside a Parcel. writeToParcel writes the id, title and overview strings, then the
 * tag and type beans. CREATOR rebuilds the object through the protected Parcel constructor, which
 * reads them back in the same sequence.
 */
package com.elraVan.yirimao.bean.catCircle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 猫圈帖子所属的吐槽专区
 */
public class CatCircleCategoryInfoBean implements Parcelable{

    private String id;

    private String title; // 标题

    private String overview; // 简要描述

    private CatCircleCategoryTagBean catCircleCategoryTag; // 标签
    private CatCircleCategoryTagBean catCircleCategoryType; // 分类

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel stores no field names,
     * so reordering one side without the other would shift every later value, for example putting
     * the title into id.
     */
    protected CatCircleCategoryInfoBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        overview = in.readString();
        // The tag and the type are both CatCircleCategoryTagBean, so both reads use that class's
        // loader to find its CREATOR.
        catCircleCategoryTag = in.readParcelable(CatCircleCategoryTagBean.class.getClassLoader());
        catCircleCategoryType = in.readParcelable(CatCircleCategoryTagBean.class.getClassLoader());
    }

    public static final Creator<CatCircleCategoryInfoBean> CREATOR = new Creator<CatCircleCategoryInfoBean>() {
        @Override
        public CatCircleCategoryInfoBean createFromParcel(Parcel in) {
            return new CatCircleCategoryInfoBean(in);
        }

        @Override
        public CatCircleCategoryInfoBean[] newArray(int size) {
            return new CatCircleCategoryInfoBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getOverview() {
        return overview;
    }

    public CatCircleCategoryTagBean getCatCircleCategoryTag() {
        return catCircleCategoryTag;
    }

    public CatCircleCategoryTagBean getCatCircleCategoryType() {
        return catCircleCategoryType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(overview);
        // The tag is written before the type, matching the constructor's two readParcelable calls.
        dest.writeParcelable(catCircleCategoryTag, flags);
        dest.writeParcelable(catCircleCategoryType, flags);
    }
}
