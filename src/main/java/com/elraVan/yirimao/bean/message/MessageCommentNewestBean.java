/*
 * Holds the newest comment of one kind, with type saying which kind. It has four public
 * CatCircleCommentBean slots, for cat circle, card, weekly selection and cat prize comments, each
 * with a plain setter and getter. The same bean type serves all four kinds. Nothing here links
 * type to a slot or keeps the other slots null, so the reader chooses a slot from type.
 */
package com.elraVan.yirimao.bean.message;

import com.elraVan.water.bean.BaseBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleCommentBean;

public class MessageCommentNewestBean extends BaseBean {

    /**
     * Plain int that is 0 until set; setType accepts any value, and the slot setters leave it
     * unchanged.
     */
    public int type;
    public CatCircleCommentBean catCircleComment;
    public CatCircleCommentBean cardComment;
    public CatCircleCommentBean weeklySelectComment;
    public CatCircleCommentBean catPrizeComment;

    public void setCardComment(CatCircleCommentBean cardComment) {
        this.cardComment = cardComment;
    }

    public void setCatCircleComment(CatCircleCommentBean catCircleComment) {
        this.catCircleComment = catCircleComment;
    }

    public void setCatPrizeComment(CatCircleCommentBean catPrizeComment) {
        this.catPrizeComment = catPrizeComment;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWeeklySelectComment(CatCircleCommentBean weeklySelectComment) {
        this.weeklySelectComment = weeklySelectComment;
    }

    public int getType() {
        return type;
    }

    public CatCircleCommentBean getCatCircleComment() {
        return catCircleComment;
    }

    public CatCircleCommentBean getCardComment() {
        return cardComment;
    }

    public CatCircleCommentBean getWeeklySelectComment() {
        return weeklySelectComment;
    }

    public CatCircleCommentBean getCatPrizeComment() {
        return catPrizeComment;
    }
}
