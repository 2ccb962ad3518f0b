package com.elraVan.yirimao.bean.message;

import com.elraVan.water.bean.BaseBean;

/**
 * Newest-comment summary. The type field tells which of the four comment fields applies; the
 * others may remain null.
 */
public class MessageCommentNewestBean extends BaseBean {

    /**
     * Public like the other fields, so it can be written directly without setType.
     */
    public int type;
    public CommentBean catCircleComment;
    public CommentBean cardComment;
    public CommentBean weeklySelectComment;
    public CommentBean catPrizeComment;

    public void setCardComment(CommentBean cardComment) {
        this.cardComment = cardComment;
    }

    public void setCatCircleComment(CommentBean catCircleComment) {
        this.catCircleComment = catCircleComment;
    }

    public void setCatPrizeComment(CommentBean catPrizeComment) {
        this.catPrizeComment = catPrizeComment;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWeeklySelectComment(CommentBean weeklySelectComment) {
        this.weeklySelectComment = weeklySelectComment;
    }

    public int getType() {
        return type;
    }

    public CommentBean getCatCircleComment() {
        return catCircleComment;
    }

    public CommentBean getCardComment() {
        return cardComment;
    }

    public CommentBean getWeeklySelectComment() {
        return weeklySelectComment;
    }

    public CommentBean getCatPrizeComment() {
        return catPrizeComment;
    }
}
