/*
 * Holds the newest like of one kind, with type naming the kind. Five public MessageTypeBean slots
 * cover card comment, cat circle comment, cat circle, cat prize comment and weekly selection
 * comment likes. Each slot has a plain setter and getter, and no code picks a slot from type or
 * clears the others. MessageTypeBean declares only a user field beyond BaseBean, so each slot
 * records who liked.
 */
package com.elraVan.yirimao.bean.message;

import com.elraVan.water.bean.BaseBean;

public class MessageLikeNewestBean extends BaseBean {

    /**
     * Plain int that is 0 until set; setType takes any value, and setting a slot never changes it.
     */
    public int type;
    public MessageTypeBean cardCommentLike;
    public MessageTypeBean catCircleCommentLike;
    public MessageTypeBean catCircleLike;
    public MessageTypeBean catPrizeCommentLike;
    public MessageTypeBean weeklySelectCommentLike;

    public void setCardCommentLike(MessageTypeBean cardCommentLike) {
        this.cardCommentLike = cardCommentLike;
    }

    public void setCatCircleCommentLike(MessageTypeBean catCircleCommentLike) {
        this.catCircleCommentLike = catCircleCommentLike;
    }

    public void setCatCircleLike(MessageTypeBean catCircleLike) {
        this.catCircleLike = catCircleLike;
    }

    public void setCatPrizeCommentLike(MessageTypeBean catPrizeCommentLike) {
        this.catPrizeCommentLike = catPrizeCommentLike;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWeeklySelectCommentLike(MessageTypeBean weeklySelectCommentLike) {
        this.weeklySelectCommentLike = weeklySelectCommentLike;
    }

    public int getType() {
        return type;
    }

    public MessageTypeBean getCatCircleLike() {
        return catCircleLike;
    }

    public MessageTypeBean getCardCommentLike() {
        return cardCommentLike;
    }

    public MessageTypeBean getWeeklySelectCommentLike() {
        return weeklySelectCommentLike;
    }

    public MessageTypeBean getCatCircleCommentLike() {
        return catCircleCommentLike;
    }

    public MessageTypeBean getCatPrizeCommentLike() {
        return catPrizeCommentLike;
    }
}
