/*
 * Holds one weekly-selection entry as a card in the card list, and passes it through a Parcel. It
 * extends BaseCardBean, and its parcel format covers its own seven fields plus the inherited
 * createdAt and cardIndexType. writeToParcel writes them in a fixed sequence, and the Parcel
 * constructor reads the same sequence when CREATOR is called. A subclass that adds fields must
 * extend both methods together or those fields are lost in transit.
 */
package com.elraVan.yirimao.bean.weeklySelection;

import android.os.Parcel;
import android.os.Parcelable;

import com.elraVan.yirimao.bean.card.BaseCardBean;

/**
 * 本周精选（列表项）
 */
public class WeeklySelectionBean extends BaseCardBean implements Parcelable{

    private String id;

    private String title; // 标题

    private String issue; // 期号

    private String imageUrl; // 图片地址

    private String imageAuthor; // 图片作者

    private int readCount; // 阅读数量

    private long releasedAt; // 发布时间

    /**
     * Empty constructor for building the bean outside a Parcel, next to the protected Parcel one.
     */
    public WeeklySelectionBean() {

    }

    /**
     * Read order matches writeToParcel: five strings, then readCount as an int, then releasedAt as
     * a long. The inherited fields come last.
     */
    protected WeeklySelectionBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        issue = in.readString();
        imageUrl = in.readString();
        imageAuthor = in.readString();
        readCount = in.readInt();
        releasedAt = in.readLong();
        // createdAt and cardIndexType are inherited fields. Restoring them here keeps the card's
        // index type after a round trip through a Parcel.
        createdAt = in.readLong();
        cardIndexType = in.readInt();
    }

    public static final Creator<WeeklySelectionBean> CREATOR = new Creator<WeeklySelectionBean>() {
        @Override
        public WeeklySelectionBean createFromParcel(Parcel in) {
            return new WeeklySelectionBean(in);
        }

        @Override
        public WeeklySelectionBean[] newArray(int size) {
            return new WeeklySelectionBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIssue() {
        return issue;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageAuthor() {
        return imageAuthor;
    }

    public int getReadCount() {
        return readCount;
    }

    public long getReleasedAt() {
        return releasedAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(issue);
        dest.writeString(imageUrl);
        dest.writeString(imageAuthor);
        dest.writeInt(readCount);
        // releasedAt and createdAt are both written as longs, and the two inherited fields go last
        // to match the constructor.
        dest.writeLong(releasedAt);
        dest.writeLong(createdAt);
        dest.writeInt(cardIndexType);
    }
}
