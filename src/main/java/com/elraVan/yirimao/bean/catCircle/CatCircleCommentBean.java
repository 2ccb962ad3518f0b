/*
 * Represents one comment on a cat-circle post and travels between components as a Parcelable. The
 * Parcel path writes and reads nine fields in one order. It leaves out liked, updatedAt and
 * commentedUser, so a rebuilt copy holds false, 0 and null for them. The post and the parent
 * comment are nested Parcelables, so writing a comment also writes its post through
 * CatCircleBean's own partial parcel and, recursively, each parent comment up the chain. No other
 * constructor is declared, so outside the package and subclasses, instances come through CREATOR.
 */
package com.elraVan.yirimao.bean.catCircle;

import android.os.Parcel;
import android.os.Parcelable;

import com.elraVan.yirimao.bean.user.UserBean;

public class CatCircleCommentBean implements Parcelable{

    private String id;

    /**
     * userId is a String here, unlike the int userId of CatCircleBean.
     */
    private String userId;

    /**
     * An int id kept alongside the String id above; both are parcelled.
     */
    private int cardCommentId;

    private UserBean user;

    private CatCircleBean catCircle;

    private CatCircleCommentBean parentComment;

    private int likeCount;

    private boolean liked;

    private long createdAt; // 创建时间

    private long updatedAt; // 更新时间

    private String content; // 内容

    private CommentUserBean commentedUser; // 被评论用户

    /**
     * A static accessor that returns the same CREATOR instance declared at the end of the class.
     */
    public static Creator<CatCircleCommentBean> getCREATOR() {
        return CREATOR;
    }

    public void setCardCommentId(int cardCommentId) {
        this.cardCommentId = cardCommentId;
    }

    public int getCardCommentId() {
        return cardCommentId;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Reads in the same order writeToParcel writes. For example, moving the read of userId below
     * createdAt would misread every field from that point on.
     */
    protected CatCircleCommentBean(Parcel in) {
        content = in.readString();
        user = in.readParcelable(UserBean.class.getClassLoader());
        userId = in.readString();
        createdAt = in.readLong();
        id = in.readString();
        catCircle = in.readParcelable(CatCircleBean.class.getClassLoader());
        // Uses this class's own loader, and the chain of parents ends where a null parent was
        // written.
        parentComment = in.readParcelable(CatCircleCommentBean.class.getClassLoader());
        likeCount = in.readInt();
        cardCommentId = in.readInt();
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getContent() {
        return content;
    }

    public CommentUserBean getCommentedUser() {
        return commentedUser;
    }

    public void setCommentedUser(CommentUserBean commentedUser) {
        this.commentedUser = commentedUser;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public UserBean getUser() {
        return user;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public CatCircleBean getCatCircle() {
        return catCircle;
    }

    public void setCatCircle(CatCircleBean catCircle) {
        this.catCircle = catCircle;
    }

    public CatCircleCommentBean getParentComment() {
        return parentComment;
    }

    public void setParentComment(CatCircleCommentBean parentComment) {
        this.parentComment = parentComment;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeParcelable(user, flags);
        dest.writeString(userId);
        dest.writeLong(createdAt);
        dest.writeString(id);
        dest.writeParcelable(catCircle, flags);
        // Writes the parent comment in full, which in turn writes its own post and its own parent.
        dest.writeParcelable(parentComment, flags);
        dest.writeInt(likeCount);
        dest.writeInt(cardCommentId);
    }

    /**
     * Android looks this up by name when rebuilding comments, and newArray only allocates an empty
     * array.
     */
    public static final Creator<CatCircleCommentBean> CREATOR = new Creator<CatCircleCommentBean>() {
        @Override
        public CatCircleCommentBean createFromParcel(Parcel in) {
            return new CatCircleCommentBean(in);
        }

        @Override
        public CatCircleCommentBean[] newArray(int size) {
            return new CatCircleCommentBean[size];
        }
    };
}
