/*
 * Carries one comment on a card or in the cat circle, with its author, the comment it answers and
 * its like state, and passes it between screens as a Parcelable. The parent comment is written as
 * a nested CommentInfo, so a whole reply chain travels together. isFirst, isSelected and totalRows
 * are list state set on the client, and they travel in the Parcel too.
 */
package com.elraVan.yirimao.bean.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.elraVan.water.bean.BaseBean;
import com.elraVan.yirimao.bean.user.UserBean;

/**
 * 评论数据实体类（卡片、猫圈）
 */
public class CommentInfo extends BaseBean implements Parcelable {

    public String id;
    public UserBean user;
    public String content;
    public CommentInfo parentComment; //父评论内容
    public boolean liked; //是否 点赞
    public int likeCount; //点赞总量

    /**
     * Set on the client only, not sent by the server.
     */
    private boolean isFirst;// 是否是第一个
    /**
     * Starts false; the list sets it, and it survives a Parcel transfer.
     */
    private boolean isSelected = false; // 是否被选中
    private int totalRows;

    public CommentInfo() {
    }

    /**
     * Reads in writeToParcel's order; createdAt comes from BaseBean.
     */
    protected CommentInfo(Parcel in) {
        id = in.readString();
        user = in.readParcelable(UserBean.class.getClassLoader());
        content = in.readString();
        // Each nested parent reads its own parent in turn, stopping at a null one.
        parentComment = in.readParcelable(CommentInfo.class.getClassLoader());
        liked = in.readByte() != 0;
        likeCount = in.readInt();
        createdAt = in.readLong();
        isFirst = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        totalRows = in.readInt();
    }

    public static final Creator<CommentInfo> CREATOR = new Creator<CommentInfo>() {
        @Override
        public CommentInfo createFromParcel(Parcel in) {
            return new CommentInfo(in);
        }

        @Override
        public CommentInfo[] newArray(int size) {
            return new CommentInfo[size];
        }
    };

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getId() {
        return id;
    }

    public CommentInfo getParentComment() {
        return parentComment;
    }

    public boolean isLiked() {
        return liked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getContent() {
        return content;
    }

    public UserBean getUser() {
        return user;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor; booleans go as bytes, 1 for true and 0 for false.
        dest.writeString(id);
        dest.writeParcelable(user, flags);
        dest.writeString(content);
        dest.writeParcelable(parentComment, flags);
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeInt(likeCount);
        dest.writeLong(createdAt);
        dest.writeByte((byte) (isFirst ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(totalRows);
    }
}
