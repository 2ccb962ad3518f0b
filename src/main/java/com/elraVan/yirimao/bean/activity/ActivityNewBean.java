/*
 * Wraps the single card payload behind the activity-square badge; because the field is private,
 * the getter and setter are the only way to reach it.
 */
package com.elraVan.yirimao.bean.activity;

import com.elraVan.water.bean.BaseBean;
import com.elraVan.yirimao.bean.card.CardBean;

/**
 * 活动广场badge
 *
 */
public class ActivityNewBean extends BaseBean{

    /**
     * 活动卡片的消息通知的bean类
     * **/
    private CardBean cards;

    public CardBean getCards() {
        return cards;
    }

    public void setCards(CardBean cards) {
        this.cards = cards;
    }
}
