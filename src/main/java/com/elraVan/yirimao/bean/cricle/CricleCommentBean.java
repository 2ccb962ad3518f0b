/*
 * Holds one comment on a circle post, with its author, the post, an optional parent comment and
 * like data, and moves it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor walk the same eight fields in the same order, and CREATOR is the entry point Android
 * uses to rebuild an instance. liked and commentedUser are not written to the parcel, so a copy
 * rebuilt from one has them as false and null.
 */
package com.elraVan.yirimao.bean.cricle;

import android.os.Parcel;
import android.os.Parcelable;

import com.elraVan.yirimao.bean.user.UserBean;

public class CricleCommentBean implements Parcelable {

    /**
     * Android looks up this field by name when it reads the type back from a Parcel; newArray only
     * allocates an empty array of the asked size.
     */
    public static final Creator<CricleCommentBean> CREATOR = new Creator<CricleCommentBean>() {
        @Override
        public CricleCommentBean createFromParcel(Parcel in) {
            return new CricleCommentBean(in);
        }

        @Override
        public CricleCommentBean[] newArray(int size) {
            return new CricleCommentBean[size];
        }
    };
    private String content;
    private UserBean user;
    private long created_at;
    private String id;
    private String user_id;
    private CricleCommentBean parentComment;
    private boolean liked;
    private int like_count;
    private CommentUserBean commentedUser;
    private CricleListBean catCircle;


    /**
     * Reads fields in exactly the order writeToParcel wrote them, so any reordered or added field
     * must change both methods together, or later reads pick up the wrong values.
     */
    protected CricleCommentBean(Parcel in) {
        content = in.readString();
        user = in.readParcelable(UserBean.class.getClassLoader());
        user_id = in.readString();
        created_at = in.readLong();
        id = in.readString();
        // Nested Parcelables need a class loader to be found; parentComment is the same type, so a
        // chain of replies is rebuilt recursively.
        catCircle = in.readParcelable(CricleListBean.class.getClassLoader());
        parentComment = in.readParcelable(CricleCommentBean.class.getClassLoader());
        like_count = in.readInt();
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public CricleListBean getCatCircle() {
        return catCircle;
    }

    public void setCatCircle(CricleListBean catCircle) {
        this.catCircle = catCircle;
    }

    public CricleCommentBean getParentComment() {
        return parentComment;
    }

    public void setParentComment(CricleCommentBean parentComment) {
        this.parentComment = parentComment;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags are passed on to the nested user, post and parent comment so they are written under
     * the same rules as this object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeParcelable(user, flags);
        dest.writeString(user_id);
        dest.writeLong(created_at);
        dest.writeString(id);
        dest.writeParcelable(catCircle,flags);
        dest.writeParcelable(parentComment,flags);
        dest.writeInt(like_count);
    }

}
