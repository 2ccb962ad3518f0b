/*
 * A plain data holder for one like entry in the cat circle, with no logic beyond paired getters
 * and setters over private fields. Besides the liker data, a single likeUser plus a likedUsers
 * list, it has several slots for the liked content: a cat circle post, a weekly selection, a cat
 * prize, a card and a parent comment, next to an int type. Nothing here ties a type value to which
 * slot is filled, so readers must null-check each one.
 */
package com.elraVan.yirimao.bean.catCircle;

import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.bean.card.CommentInfo;
import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.bean.weeklySelection.WeeklySelectionBean;

import java.util.List;

public class CatCircleLikeInfoBean {
    private int id;
    private String content;
    private int type;
    private CatCircleBean catCircle;
    private WeeklySelectionBean weeklySelection;
    private CatPrizeBean catPrize;
    private int likeCount;
    private String pariseTitle;
    private CommentInfo parentComment;
    /**
     * createdAt and updatedAt are raw long values with no unit or conversion applied here, and
     * they read 0 until set.
     */
    private long createdAt;
    private CardBean card;
    private long updatedAt;
    private UserBean user;
    /**
     * The getter hands back this same list reference, so a caller that edits it changes the bean's
     * state; it stays null until a setter runs.
     */
    private List<UserBean> likedUsers; // 点赞的用户列表
    /**
     * The accessors are named setUnread and isUnread, so tools that go by accessors see a property
     * called unread, while tools that read fields directly see isUnread; keep both names in mind
     * when renaming.
     */
    private boolean isUnread; // 是否未读
    private UserBean likeUser;

    public UserBean getLikeUser() {
        return likeUser;
    }

    public void setLikeUser(UserBean likeUser) {
        this.likeUser = likeUser;
    }



    public void setUnread(boolean unread) {
        isUnread = unread;
    }

    public boolean isUnread() {
        return isUnread;
    }

    public CatPrizeBean getCatPrize() {
        return catPrize;
    }

    public void setCatPrize(CatPrizeBean catPrize) {
        this.catPrize = catPrize;
    }

    public WeeklySelectionBean getWeeklySelection() {
        return weeklySelection;
    }

    public void setWeeklySelection(WeeklySelectionBean weeklySelection) {
        this.weeklySelection = weeklySelection;
    }

    public CardBean getCard() {
        return card;
    }

    public void setCard(CardBean card) {
        this.card = card;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public List<UserBean> getLikedUsers() {
        return likedUsers;
    }

    public void setLikedUsers(List<UserBean> likedUsers) {
        this.likedUsers = likedUsers;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CatCircleBean getCatCircle() {
        return catCircle;
    }

    public void setCatCircle(CatCircleBean catCircle) {
        this.catCircle = catCircle;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public CommentInfo getParentComment() {
        return parentComment;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPariseTitle() {
        return pariseTitle;
    }

    public void setPariseTitle(String pariseTitle) {
        this.pariseTitle = pariseTitle;
    }

    public void setParentComment(CommentInfo parentComment) {
        this.parentComment = parentComment;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
