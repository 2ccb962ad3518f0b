/*
 * Carries one card from the server's data to the screens, and between screens as a Parcelable. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, including
 * createdAt and cardIndexType from BaseCardBean; adding, removing or reordering a field in one
 * method without the other corrupts every field after it. After creation only liked and favored
 * change, through their setters, so a screen can show a new like or favorite without loading a new
 * card.
 */
package com.elraVan.yirimao.bean.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.elraVan.yirimao.bean.user.UserBean;

/**
 * 卡片数据实体类；cardCategoryId: 1 节气 2 视频 3 商品 4 动图
 */
public class CardBean extends BaseCardBean implements Parcelable{

    private String id;
    /**
     * 卡片编号
     */
    private String cardId;
    /**
     * 所属活动（某一天）的id
     */
    private String activityId;
    /**
     * 卡片种类
     */
    private int cardCategoryId;
    private String title; // 标题
    private String overview; // 概述
    private String imageUrl; // 图片地址
    private String videoUrl; // 视频地址
    /**
     * 淘宝商品id
     */
    private String productId;
    private String webUrl; // 分享链接
    private String author; // 作者
    private String imageAuthor; // 图片作者
    private UserBean imageUser; // 图片作者（用户）
    /**
     * 节气卡片所代表的日期（秒）
     */
    private long solarTermDate;
    private String issue; // 期号
    private int likeCount; // 点赞数量
    private int commentCount; // 评论数量
    private boolean liked; // 点赞状态
    /**
     * 收藏状态，"true"/"false"
     */
    private String favored;
    private long favoredAt; // 收藏时间

    /**
     * Leaves every field at its default: null strings, zero counts and numbers, and liked false.
     */
    public CardBean() {

    }

    /**
     * Must mirror writeToParcel field for field.
     */
    protected CardBean(Parcel in) {
        id = in.readString();
        cardId = in.readString();
        activityId = in.readString();
        cardCategoryId = in.readInt();
        title = in.readString();
        overview = in.readString();
        imageUrl = in.readString();
        videoUrl = in.readString();
        productId = in.readString();
        webUrl = in.readString();
        author = in.readString();
        imageAuthor = in.readString();
        // UserBean's class loader is needed to rebuild the nested user; a null user written by
        // writeParcelable reads back as null.
        imageUser = in.readParcelable(UserBean.class.getClassLoader());
        solarTermDate = in.readLong();
        issue = in.readString();
        likeCount = in.readInt();
        commentCount = in.readInt();
        // The boolean travels as a byte, 1 for true and 0 for false; any nonzero byte reads as
        // true.
        liked = in.readByte() != 0;
        favored = in.readString();
        favoredAt = in.readLong();
        // createdAt and cardIndexType are inherited from BaseCardBean and travel last.
        createdAt = in.readLong();
        cardIndexType = in.readInt();
    }

    /**
     * Required by Parcelable: Android calls createFromParcel to rebuild a card and newArray for
     * arrays of cards.
     */
    public static final Creator<CardBean> CREATOR = new Creator<CardBean>() {
        @Override
        public CardBean createFromParcel(Parcel in) {
            return new CardBean(in);
        }

        @Override
        public CardBean[] newArray(int size) {
            return new CardBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getCardId() {
        return cardId;
    }

    public String getActivityId() {
        return activityId;
    }

    public int getCardCategoryId() {
        return cardCategoryId;
    }

    /**
     * Old name of cardCategoryId (LayoutAdapter).
     */
    public int getCard_category_id() {
        return cardCategoryId;
    }

    public String getTitle() {
        return title;
    }

    public String getOverview() {
        return overview;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getProductId() {
        return productId;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getAuthor() {
        return author;
    }

    public String getImageAuthor() {
        return imageAuthor;
    }

    public UserBean getImageUser() {
        return imageUser;
    }

    public long getSolarTermDate() {
        return solarTermDate;
    }

    public String getIssue() {
        return issue;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getFavored() {
        return favored;
    }

    public void setFavored(String favored) {
        this.favored = favored;
    }

    public long getFavoredAt() {
        return favoredAt;
    }

    /**
     * Lists every field for logging, the inherited ones included.
     */
    @Override
    public String toString() {
        return "CardBean{" +
                "id='" + id + '\'' +
                ", cardId='" + cardId + '\'' +
                ", activityId='" + activityId + '\'' +
                ", cardCategoryId=" + cardCategoryId +
                ", title='" + title + '\'' +
                ", overview='" + overview + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", productId='" + productId + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", author='" + author + '\'' +
                ", imageAuthor='" + imageAuthor + '\'' +
                ", imageUser=" + imageUser +
                ", solarTermDate=" + solarTermDate +
                ", issue='" + issue + '\'' +
                ", likeCount=" + likeCount +
                ", commentCount=" + commentCount +
                ", liked=" + liked +
                ", favored='" + favored + '\'' +
                ", favoredAt=" + favoredAt +
                ", createdAt=" + createdAt +
                ", cardIndexType=" + cardIndexType +
                '}';
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the parcel format; keep it identical to the Parcel constructor.
        dest.writeString(id);
        dest.writeString(cardId);
        dest.writeString(activityId);
        dest.writeInt(cardCategoryId);
        dest.writeString(title);
        dest.writeString(overview);
        dest.writeString(imageUrl);
        dest.writeString(videoUrl);
        dest.writeString(productId);
        dest.writeString(webUrl);
        dest.writeString(author);
        dest.writeString(imageAuthor);
        // flags are passed on so the nested user is written under the same rules.
        dest.writeParcelable(imageUser, flags);
        dest.writeLong(solarTermDate);
        dest.writeString(issue);
        dest.writeInt(likeCount);
        dest.writeInt(commentCount);
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeString(favored);
        dest.writeLong(favoredAt);
        dest.writeLong(createdAt);
        dest.writeInt(cardIndexType);
    }
}
