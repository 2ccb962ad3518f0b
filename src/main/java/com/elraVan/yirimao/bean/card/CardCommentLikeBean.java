/*
 * Holds one like on a card comment: the like's own id, the card id and the user who liked it. The
 * public fields and the accessors reach the same state, and any int that is never set stays 0.
 */
package com.elraVan.yirimao.bean.card;

import com.elraVan.water.bean.BaseBean;
import com.elraVan.yirimao.bean.user.UserBean;

/**
 * @Description: 卡片评论的点赞 bean 类
 */
public class CardCommentLikeBean extends BaseBean{

    public int cardCommentLikeId;
    public int cardId;
    public UserBean user;

    public void setCardCommentLikeId(int cardCommentLikeId) {
        this.cardCommentLikeId = cardCommentLikeId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public int getCardCommentLikeId() {
        return cardCommentLikeId;
    }

    public int getCardId() {
        return cardId;
    }

    public UserBean getUser() {
        return user;
    }
}
