/*
 * Holds one entry of a comment or like message: who acted, when, the text, and which content it
 * concerns. The int type field tells which nested object a reader should use: cat prize, cat
 * circle, parent comment, feedback, weekly selection or card. The class stores all of them side by
 * side and never checks that only the matching one is set. Every field is private with a plain
 * getter and setter, and none of them checks its argument.
 */
package com.elraVan.yirimao.bean.message;

import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.bean.card.CommentInfo;
import com.elraVan.yirimao.bean.catCircle.CatCircleBean;
import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.bean.feedback.FeedbackBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.bean.weeklySelection.WeeklySelectionBean;

import java.util.List;

public class MessageCommentBean {

    /**
     * Stored as a raw long; no unit or conversion is applied here, and createdAt below works the
     * same way.
     */
    private long updatedAt;
    private String content;
    private UserBean user;
    private int id;
    private long createdAt;
    /**
     * Stays 0 unless setFeedbackReplyId is called.
     */
    private int feedbackReplyId;
    //猫咪奖品
    private CatPrizeBean catPrize;

    //有人点赞时候的返回信息的tilte
    private String pariseTitle ;

    /**
     * Null until setLikedUsers is called; the setter keeps the caller's list reference, so later
     * changes to that list show through getLikedUsers.
     */
    private List<UserBean> likedUsers;

    //喵友圈所需信息
    private CatCircleBean catCircle;

    //跟评论信息
    private CommentInfo parentComment;

    //反馈信息 type= 6的时候 将这个类取出来使用
    private FeedbackBean feedback;

    //喵窝评论信息
    private WeeklySelectionBean weeklySelection;
    /**
     * Stays 0 unless set, separate from the weeklySelection object above.
     */
    private int weeklySelectionCommentId;

    //卡片信息
    private CardBean card;

    //1表示:养猫圈点赞 喜欢 消息返回的type此处不赘述
    private int type;

    //是否是未读状态
    private boolean isUnread;

    /**
     * Returns null unless setFeedback was called, even when type is 6.
     */
    public FeedbackBean getFeedback() {
        return feedback;
    }

    /**
     * The field, this getter and setUnread give a JavaBeans property named unread, not isUnread.
     */
    public boolean isUnread() {
        return isUnread;
    }

    public void setCatPrize(CatPrizeBean catPrize) {
        this.catPrize = catPrize;
    }

    /**
     * Null until setCatPrize is called; nothing here sets it from type.
     */
    public CatPrizeBean getCatPrize() {
        return catPrize;
    }

    public void setUnread(boolean unread) {
        isUnread = unread;
    }

    public void setFeedback(FeedbackBean feedback) {
        this.feedback = feedback;
    }

    public WeeklySelectionBean getWeeklySelection() {
        return weeklySelection;
    }

    public void setWeeklySelection(WeeklySelectionBean weeklySelection) {
        this.weeklySelection = weeklySelection;
    }

    public int getWeeklySelectionCommentId() {
        return weeklySelectionCommentId;
    }

    public void setWeeklySelectionCommentId(int weeklySelectionCommentId) {
        this.weeklySelectionCommentId = weeklySelectionCommentId;
    }

    public int getFeedbackReplyId() {
        return feedbackReplyId;
    }

    public void setFeedbackReplyId(int feedbackReplyId) {
        this.feedbackReplyId = feedbackReplyId;
    }

    /**
     * Field, getter and setter all use the name pariseTitle, so a rename must change all three
     * together.
     */
    public String getPariseTitle() {
        return pariseTitle;
    }

    public void setPariseTitle(String pariseTitle) {
        this.pariseTitle = pariseTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public void setParentComment(CommentInfo parentComment) {
        this.parentComment = parentComment;
    }

    public List<UserBean> getLikedUsers() {
        return likedUsers;
    }

    public void setLikedUsers(List<UserBean> likedUsers) {
        this.likedUsers = likedUsers;
    }

    /**
     * The values 1 and 6 named in the field comments equal MessageTypeBean.TYPE_CAT_CIRCLE and
     * TYPE_FEEDBACK. This class keeps type as a plain int and does not check it against those
     * constants.
     */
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

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public CardBean getCard() {
        return card;
    }

    public void setCard(CardBean card) {
        this.card = card;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
}
