/*
 * Represents a cat-circle category as a card. It inherits cardIndexType from BaseCardBean and adds
 * titles, counts, text, image links, a list of post ids, a new-message flag and two tag beans. Its
 * only constructor reads from a Parcel, so outside its package and subclasses, instances come from
 * CREATOR. writeToParcel and that constructor move thirteen fields in one shared order. The
 * inherited cardIndexType is not among them, so a rebuilt copy has it at 0. Both tag fields are
 * CatCircleCategoryTagBean, which must be Parcelable for writeParcelable to accept them.
 */
package com.elraVan.yirimao.bean.catCircle;

import android.os.Parcel;
import android.os.Parcelable;

import com.elraVan.yirimao.bean.card.BaseCardBean;

import java.util.List;

public class CatCircleCategoryTipsBean extends BaseCardBean implements Parcelable{

    /**
     * 一级标题
     */
    private String title;
    /**
     * 阅读数量
     */
    private int readCount;
    /**
     * 吐槽圈的数量
     */
    private int catCircleCount;
    /**
     * 封面
     */
    private String cover;
    /**
     * 副标题
     */
    private String subtitle;
    /**
     * 内容
     */
    private String content;
    /** 吐槽专区的id **/
    private String id;
    /**
     * 简要描述
     */
    private String overview;
    /**
     * 图片地址
     */
    private String imageUrl;

    /**
     * Ids of the posts in this category, stored as strings; a null list is written and read back
     * as null.
     */
    private List<String> catCircleIds;

    private boolean isNew; // 是否为新的卡片消息

    private CatCircleCategoryTagBean catCircleCategoryTag; // 标签
    /**
     * Shares the tag's class, so only the matching write and read order keeps tag and type from
     * trading places.
     */
    private CatCircleCategoryTagBean catCircleCategoryType; // 分类

    /**
     * Reads thirteen values in the order writeToParcel writes them; any mismatch shifts every
     * later read.
     */
    protected CatCircleCategoryTipsBean(Parcel in) {
        title = in.readString();
        readCount = in.readInt();
        catCircleCount = in.readInt();
        cover = in.readString();
        subtitle = in.readString();
        content = in.readString();
        id = in.readString();
        overview = in.readString();
        imageUrl = in.readString();
        catCircleIds = in.createStringArrayList();
        // isNew travels as one byte, and any nonzero value means true.
        isNew = in.readByte() != 0;
        catCircleCategoryTag = in.readParcelable(CatCircleCategoryTagBean.class.getClassLoader());
        catCircleCategoryType = in.readParcelable(CatCircleCategoryTagBean.class.getClassLoader());
    }

    public CatCircleCategoryTagBean getCatCircleCategoryType() {
        return catCircleCategoryType;
    }

    public void setCatCircleCategoryType(CatCircleCategoryTagBean catCircleCategoryType) {
        this.catCircleCategoryType = catCircleCategoryType;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public List<String> getCatCircleIds() {
        return catCircleIds;
    }

    public void setCatCircleIds(List<String> catCircleIds) {
        this.catCircleIds = catCircleIds;
    }

    public CatCircleCategoryTagBean getCatCircleCategoryTag() {
        return catCircleCategoryTag;
    }

    public void setCatCircleCategoryTag(CatCircleCategoryTagBean catCircleCategoryTag) {
        this.catCircleCategoryTag = catCircleCategoryTag;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getCatCircleCount() {
        return catCircleCount;
    }

    public void setCatCircleCount(int catCircleCount) {
        this.catCircleCount = catCircleCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getOverview() {
        return overview;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returning 0 means the parcelled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must stay the same as in the Parcel constructor. For example, if tag A and
     * type B were written as B then A while the reads stayed unchanged, the rebuilt card would
     * carry B as its tag and A as its type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(readCount);
        dest.writeInt(catCircleCount);
        dest.writeString(cover);
        dest.writeString(subtitle);
        dest.writeString(content);
        dest.writeString(id);
        dest.writeString(overview);
        dest.writeString(imageUrl);
        dest.writeStringList(catCircleIds);
        // true is written as 1 and false as 0.
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeParcelable(catCircleCategoryTag, flags);
        dest.writeParcelable(catCircleCategoryType, flags);
    }

    /**
     * Android looks this field up by name when unparcelling, and newArray only allocates an empty
     * array.
     */
    public static final Creator<CatCircleCategoryTipsBean> CREATOR = new Creator<CatCircleCategoryTipsBean>() {
        @Override
        public CatCircleCategoryTipsBean createFromParcel(Parcel in) {
            return new CatCircleCategoryTipsBean(in);
        }

        @Override
        public CatCircleCategoryTipsBean[] newArray(int size) {
            return new CatCircleCategoryTipsBean[size];
        }
    };
}
