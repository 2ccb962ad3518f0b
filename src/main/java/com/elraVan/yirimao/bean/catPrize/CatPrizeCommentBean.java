/*
 * Holds one comment on a cat prize story: ids for the story, the comment and its parent, the
 * author, the text, the like state and count, and a nested parentComment of the same type. The
 * comment data lives in public fields. The three private fields isFirst, isSelected and totalRows
 * can be reached only through their accessors.
 */
package com.elraVan.yirimao.bean.catPrize;

import com.elraVan.water.bean.BaseBean;
import com.elraVan.yirimao.bean.user.UserBean;

/**
 * 猫奖 猫粮故事 评论数据实体类
 */
public class CatPrizeCommentBean extends BaseBean {

    public int catPrizeId;
    public int catPrizeCommentId;
    /**
     * parentCommentId and parentComment are set separately and never checked against each other;
     * the id reads 0 until set.
     */
    public int parentCommentId; //回复的父评论
    public UserBean user;
    public String content;
    /**
     * Since this is the same type, a parent can hold its own parent, so a chain may run several
     * levels deep, and code walking it must stop at null.
     */
    public CatPrizeCommentBean parentComment; //父评论内容
    public boolean liked; //是否 点赞
    public int likeCount; //点赞总量

    private boolean isFirst;// 是否是第一个
    /**
     * The explicit false matches the default a boolean gets anyway, so new comments start
     * unselected.
     */
    private boolean isSelected = false; // 是否被选中
    private int totalRows;

    public void setCatPrizeCommentId(int catPrizeCommentId) {
        this.catPrizeCommentId = catPrizeCommentId;
    }

    public void setCatPrizeId(int catPrizeId) {
        this.catPrizeId = catPrizeId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setParentComment(CatPrizeCommentBean parentComment) {
        this.parentComment = parentComment;
    }

    public void setParentCommentId(int parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }


    public CatPrizeCommentBean getParentComment() {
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

    public int getCatPrizeId() {
        return catPrizeId;
    }

    public int getCatPrizeCommentId() {
        return catPrizeCommentId;
    }

    public int getParentCommentId() {
        return parentCommentId;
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
}
