/*
 * Holds one cat prize story as a card: cover and issue, story text and summaries, author and
 * category objects, paging data, the discussing user, counters for comments, likes and reads, and
 * the current user's liked and favored flags. Each field is public with a matching setter and
 * getter that only assign or return. No setter keeps related fields in step, so callers that
 * change one value, such as a like flag, must update its partner themselves.
 */
package com.elraVan.yirimao.bean.catPrize;

import com.elraVan.water.bean.PageBean;
import com.elraVan.yirimao.bean.card.BaseCardBean;
import com.elraVan.yirimao.bean.user.UserBean;

/**
 * 猫奖 数据实体类
 */
public class CatPrizeBean extends BaseCardBean {

    /**
     * id is a String while catPrizeId is an int; they are separate fields, and neither setter
     * fills the other.
     */
    public String id;
    public int catPrizeId;
    public String cover; //封面
    public String issue; //期号
    public String coverAuthor; //作者（故事作者）
    public String style; //故事风格
    public String title; //标题
    public String overview; //概述（宣传语--一句话概括）
    public String summary; //故事简介
    public String webUrl; //网页链接
    public PageBean page;
    /**
     * The author and category objects sit beside catPrizeCategoryId, and setting the category
     * object does not update the id, so the two can disagree if only one is set.
     */
    public CatPrizeAuthorBean catPrizeAuthor; //作者信息
    public CatPrizeCategoryBean catPrizeCategory; //故事种类
    public String content; //故事（长文本）
    public int catPrizeCategoryId;
    /**
     * One String holds several image URLs; this class never splits it, so readers must split it
     * with whatever separator the source uses.
     */
    public String imageUrls; //故事图片（多个URL）
    /**
     * Both timestamps are raw longs that read 0 when absent, with no unit conversion here.
     */
    public long releasedAt; // 故事发表时间
    public long favoredAt; // 收藏时间

    public UserBean user; //发表讨论的用户
    /**
     * These counters and the liked and favored flags are independent. setLiked(true) leaves
     * likeCount unchanged, so a like that should move the shown count from 4 to 5 also needs
     * setLikeCount(getLikeCount() + 1).
     */
    public int commentCount; //评论总数
    public int likeCount; //点赞总数
    public int readCount; //阅读总数
    public boolean liked; //是否喜欢
    public boolean favored; //是否收藏

    public void setCatPrizeAuthor(CatPrizeAuthorBean catPrizeAuthor) {
        this.catPrizeAuthor = catPrizeAuthor;
    }

    public void setCatPrizeCategory(CatPrizeCategoryBean catPrizeCategory) {
        this.catPrizeCategory = catPrizeCategory;
    }

    public void setCatPrizeCategoryId(int catPrizeCategoryId) {
        this.catPrizeCategoryId = catPrizeCategoryId;
    }

    public void setCatPrizeId(int catPrizeId) {
        this.catPrizeId = catPrizeId;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCoverAuthor(String coverAuthor) {
        this.coverAuthor = coverAuthor;
    }

    public void setFavored(boolean favored) {
        this.favored = favored;
    }

    public void setFavoredAt(long favoredAt) {
        this.favoredAt = favoredAt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setReleasedAt(long releasedAt) {
        this.releasedAt = releasedAt;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getId() {
        return id;
    }

    public String getCover() {
        return cover;
    }

    public String getIssue() {
        return issue;
    }

    /**
     * isLiked and isFavored read the public fields liked and favored, so a direct field write
     * shows up here too.
     */
    public boolean isLiked() {
        return liked;
    }

    public boolean isFavored() {
        return favored;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getCatPrizeId() {
        return catPrizeId;
    }

    public int getCatPrizeCategoryId() {
        return catPrizeCategoryId;
    }

    public CatPrizeAuthorBean getCatPrizeAuthor() {
        return catPrizeAuthor;
    }

    public PageBean getPage() {
        return page;
    }

    public String getCoverAuthor() {
        return coverAuthor;
    }

    public CatPrizeCategoryBean getCatPrizeCategory() {
        return catPrizeCategory;
    }

    public UserBean getUser() {
        return user;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public String getStyle() {
        return style;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getOverview() {
        return overview;
    }

    public String getSummary() {
        return summary;
    }

    public long getFavoredAt() {
        return favoredAt;
    }

    public long getReleasedAt() {
        return releasedAt;
    }
}
