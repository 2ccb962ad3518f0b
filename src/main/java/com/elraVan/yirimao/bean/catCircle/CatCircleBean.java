/*
 * Represents one cat-circle post that can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor move the same eleven fields in the same order: id,
 * content, imageUrls, user, commentCount, likeCount, updatedAt, summary, catCircleCategory, webUrl
 * and createdAt. The other fields (comments, videoFile, isOfficial, liked, favored, iamPath,
 * userId, editedAt and style) are not written, so a copy rebuilt from a Parcel holds null, false
 * or 0 for them. The public no-arg constructor plus the setters builds instances directly, and
 * CREATOR rebuilds them from a Parcel. The user and category types must be Parcelable for
 * writeParcelable to accept them.
 */
package com.elraVan.yirimao.bean.catCircle;

import android.os.Parcel;
import android.os.Parcelable;

import com.elraVan.yirimao.bean.user.UserBean;

import java.util.List;

public class CatCircleBean implements Parcelable{

    /**
     * The post id is a String, while userId below is an int.
     */
    private String id;

    /**
     * 创建时间
     */
    private long createdAt;

    private UserBean user; // 用户

    private List<CatCircleCommentBean> comments; // 评论集合

    private String content; // 内容

    private String imageUrls; // 图片链接

    private CatCircleVideoFileBean videoFile; // 视频文件

    /**
     * Its accessors are isOfficial() and setOfficial(), and the setter drops the is prefix.
     */
    private boolean isOfficial; // 是否官方

    private int commentCount; // 评论数量

    private int likeCount; // 点赞数量

    /**
     * Both isLiked() and getLiked() read this field, and in the same way both isFavored() and
     * getFavored() read favored.
     */
    private boolean liked; // 点赞状态

    private boolean favored; // 收藏状态

    private String iamPath;

    private long updatedAt;

    private int userId;

    private long editedAt;

    private String summary;

    private String webUrl;

    private CatCircleCategoryInfoBean catCircleCategory;

    private String style;

    public CatCircleVideoFileBean getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(CatCircleVideoFileBean videoFile) {
        this.videoFile = videoFile;
    }

    public int getUserId() {
        return userId;
    }

    public long getEditedAt() {
        return editedAt;
    }

    public void setEditedAt(long editedAt) {
        this.editedAt = editedAt;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isOfficial() {
        return isOfficial;
    }

    public void setOfficial(boolean official) {
        isOfficial = official;
    }

    public boolean getFavored() {
        return favored;
    }

    public void setFavored(boolean favored) {
        this.favored = favored;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIamPath() {
        return iamPath;
    }

    public void setIamPath(String iamPath) {
        this.iamPath = iamPath;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Leaves every field at its default (null, 0 or false), ready to be filled through the
     * setters.
     */
    public CatCircleBean() {

    }

    public CatCircleCategoryInfoBean getCatCircleCategory() {
        return catCircleCategory;
    }

    /**
     * Reads the values in exactly the order writeToParcel writes them, because a Parcel carries no
     * field names. For example, if the writeInt calls for commentCount and likeCount were swapped
     * without swapping these reads, a post with 3 comments and 10 likes would come back with 10
     * comments and 3 likes.
     */
    protected CatCircleBean(Parcel in) {
        id = in.readString();
        content = in.readString();
        imageUrls = in.readString();
        // Reads back whatever writeParcelable stored, including null when no user was set.
        user = in.readParcelable(UserBean.class.getClassLoader());
        commentCount = in.readInt();
        likeCount = in.readInt();
        updatedAt = in.readLong();
        summary = in.readString();
        catCircleCategory = in.readParcelable(CatCircleCategoryInfoBean.class.getClassLoader());
        webUrl = in.readString();
        createdAt = in.readLong();
    }

    /**
     * Android finds this static field by name to rebuild posts; createFromParcel hands off to the
     * Parcel constructor, and newArray only allocates an empty typed array.
     */
    public static final Creator<CatCircleBean> CREATOR = new Creator<CatCircleBean>() {
        @Override
        public CatCircleBean createFromParcel(Parcel in) {
            return new CatCircleBean(in);
        }

        @Override
        public CatCircleBean[] newArray(int size) {
            return new CatCircleBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<CatCircleCommentBean> getComments() {
        return comments;
    }

    public void setComments(List<CatCircleCommentBean> comments) {
        this.comments = comments;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public UserBean getUser() {
        return user;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * Prints every field, including those writeToParcel skips, so a logged original can differ
     * from its parcelled copy.
     */
    @Override
    public String toString() {
        return "CatCircleBean{" +
                "isOfficial=" + isOfficial +
                ", id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", imageUrls='" + imageUrls + '\'' +
                ", user=" + user +
                ", commentCount=" + commentCount +
                ", likeCount=" + likeCount +
                ", iamPath='" + iamPath + '\'' +
                ", updatedAt=" + updatedAt +
                ", editedAt=" + editedAt +
                ", comments=" + comments +
                ", videoFile=" + videoFile +
                ", liked=" + liked +
                ", summary='" + summary + '\'' +
                ", catCircleCategory=" + catCircleCategory +
                ", webUrl='" + webUrl + '\'' +
                ", style='" + style + '\'' +
                ", favored=" + favored +
                ", createdAt=" + createdAt +
                ", userId=" + userId +
                '}';
    }

    public boolean isLiked() {
        return liked;
    }

    public void setCatCircleCategory(CatCircleCategoryInfoBean catCircleCategory) {
        this.catCircleCategory = catCircleCategory;
    }

    public boolean isFavored() {
        return favored;
    }

    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Returning 0 means the parcelled data carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eleven parcelled fields; any field added here needs a read at the same position
     * in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(content);
        dest.writeString(imageUrls);
        // writeParcelable writes the object's class name before its data, which is why the reading
        // side passes a class loader.
        dest.writeParcelable(user, flags);
        dest.writeInt(commentCount);
        dest.writeInt(likeCount);
        dest.writeLong(updatedAt);
        dest.writeString(summary);
        dest.writeParcelable(catCircleCategory, flags);
        dest.writeString(webUrl);
        dest.writeLong(createdAt);
    }
}
